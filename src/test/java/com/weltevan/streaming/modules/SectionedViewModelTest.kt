/*
 * Builds a SectionedViewModel from small ListSection sections and checks how the model flattens
 * them into one indexed list. With showEmptySections false, empty sections add no rows or section
 * count, and indexes run on through the next non-empty section. Because ListSection computes
 * isEmpty and count from its rows each time they are read, changing rows alters the model without
 * any change event.
 */
package com.weltevan.streaming.modules

import com.weltevan.streaming.modules.common.SectionedViewModel
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** The flat list every sectioned screen (Today, Browse, Favourites, search results) is drawn from. */
class SectionedViewModelTest {

    class Row(override val title: String) : SectionedViewModel.Item

    /**
     * rows is mutable so a test can fill a section after the model is built.
     */
    class ListSection(override val title: String, var rows: List<String>) : SectionedViewModel.Section<Row> {
        override val isEmpty get() = rows.isEmpty()
        override val count get() = rows.size
        override val isReloading get() = false
        override fun item(atIndex: Int) = rows.getOrNull(atIndex)?.let { Row(it) }
        override fun isReloadingStream(): Observable<Boolean> = Observable.just(false)
        /**
         * changesStream never emits, so any change the model shows must come from reading the
         * section again.
         */
        override fun changesStream(): Observable<Unit> = Observable.never()
    }

    @Test
    fun emptySectionsAreLeftOutOfCountsAndIndexing() {
        val radio = ListSection("radio", listOf("a", "b", "c"))
        val podcasts = ListSection("podcasts", listOf())
        val genres = ListSection("genres", listOf("x", "y"))
        val model = SectionedViewModel<Row, ListSection>(listOf(radio, podcasts, genres), showEmptySections = false)

        // 3 radio rows + 0 podcasts + 2 genres = 5; the empty podcasts section is not counted as a
        // section.
        assertEquals(5, model.count)
        assertEquals(2, model.numberOfSections)
        assertEquals("y", model.item(4)!!.title)          // 4 - 3 = row 1 of the genres
        assertEquals(genres, model.sectionForItem(3))
        assertNull(model.item(5))

        // Radio keeps indexes 0 to 2, the new podcast row takes 3, and the genres move to 4 and 5.
        podcasts.rows = listOf("p")                        // a section that fills up joins the count
        assertEquals(3, model.numberOfSections)
        assertEquals("p", model.item(3)!!.title)
        assertEquals("x", model.item(4)!!.title)
    }

    @Test
    fun aModelWithoutSectionsIsNotReloading() {
        // Built with no sections: the default constructor must still answer isReloading.
        assertFalse(SectionedViewModel<Row, ListSection>().isReloading)
    }
}
