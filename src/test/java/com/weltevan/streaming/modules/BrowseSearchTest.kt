package com.weltevan.streaming.modules

import android.view.View
import android.widget.SearchView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weltevan.backend.BackendStandIn
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.StreamingTestSupport.awaitText
import com.weltevan.streaming.modules.StreamingTestSupport.screen
import com.weltevan.streaming.modules.StreamingTestSupport.settle
import com.weltevan.streaming.modules.StreamingTestSupport.tap
import com.weltevan.streaming.modules.StreamingTestSupport.texts
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/** Job 30 in the app's own Application: Browse tab search (suggestions, results) and opening a result. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class BrowseSearchTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun typedTermSuggestsThenSearchesAndOpensThePodcast() {
        val activity = StreamingTestSupport.openStreaming("search@example.com")
        activity.screen.awaitText("The Sound Lab")   // Today has loaded (and cached) the best podcasts
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 1
        settle { true }
        val search = activity.findViewById<View>(R.id.flSearch)

        activity.findViewById<SearchView>(R.id.searchView).setQuery("sound", false)
        search.awaitText("The Sound Lab")
        assertEquals(listOf("Search sound", "", "The Sound Lab", "in Podcasts"), texts(search).map { it.text.toString() })

        search.tap("Search sound")
        search.awaitText("PODCASTS")
        search.tap("The Sound Lab")

        activity.screen.awaitText("The Sound Lab #3")
        assertEquals("The Sound Lab", activity.findViewById<TextView>(R.id.tvPodcast).text.toString())
    }
}
