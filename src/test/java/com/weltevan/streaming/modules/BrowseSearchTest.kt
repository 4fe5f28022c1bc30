/*
 * Works the Browse tab of the streaming screen through StreamingTestSupport, which opens streaming
 * for a signed-in user and provides waits and taps by visible text. Selecting bottom navigation
 * item 1 shows Browse. Typing a query shows suggestions, tapping the Search row runs it, and
 * tapping a result opens the podcast screen with its episodes. Genres and the paged show-all list
 * are checked the same way, by the texts that appear on screen.
 */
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
import com.weltevan.streaming.modules.StreamingTestSupport.views
import com.weltevan.streaming.modules.search.all_results.SearchAllResultsView
import com.weltevan.streaming.modules.search.results.SearchResultsView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/** Browse tab search (suggestions, results, all results paged) and genres, opening a result, in the app's own Application. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class BrowseSearchTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun typedTermSuggestsThenSearchesAndOpensThePodcast() {
        val activity = StreamingTestSupport.openStreaming("search@example.com")
        // Today has to show the podcast first, so the suggestions below can come from what it
        // stored.
        activity.screen.awaitText("The Sound Lab")   // Today has loaded (and cached) the best podcasts
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 1
        settle { true }
        val search = activity.findViewById<View>(R.id.flSearch)

        // false only sets the query text without submitting it, so suggestions are shown instead
        // of results.
        activity.findViewById<SearchView>(R.id.searchView).setQuery("sound", false)
        search.awaitText("The Sound Lab")
        // The suggestions in order: the search row for the typed term, an empty text, then the
        // podcast and its category line.
        assertEquals(listOf("Search sound", "", "The Sound Lab", "in Podcasts"), texts(search).map { it.text.toString() })

        search.tap("Search sound")
        search.awaitText("PODCASTS")
        search.tap("The Sound Lab")

        // The podcast screen counts as loaded once its newest episode, #3, is shown.
        activity.screen.awaitText("The Sound Lab #3")
        assertEquals("The Sound Lab", activity.findViewById<TextView>(R.id.tvPodcast).text.toString())
    }

    @Test
    fun browseListsThePodcastGenresAndOpensOne() {
        val activity = StreamingTestSupport.openStreaming("genres@example.com")
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 1
        activity.screen.awaitText("Science")
        // Only the tvGenre views are read, in the order they appear on screen.
        assertEquals(listOf("Health & Fitness", "Music", "News", "Science"),
            texts(activity.screen).filter { it.id == R.id.tvGenre }.map { it.text.toString() })

        activity.screen.tap("Science")
        val search = activity.findViewById<View>(R.id.flSearch)
        // Tapping a genre fills the search area, and a podcast of that genre is opened from there.
        search.tap("Lab Notes")
        activity.screen.awaitText("Lab Notes #2")
    }

    @Test
    fun aSearchTermWithMoreThanAPageOffersShowAllWhichPagesThroughEveryResult() {
        val activity = StreamingTestSupport.openStreaming("stories@example.com")
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 1
        settle { true }
        activity.findViewById<SearchView>(R.id.searchView).setQuery("stories", false)
        val search = activity.findViewById<View>(R.id.flSearch)
        search.tap("Search stories")
        // The first page holds more than five: the results end with "show all".
        val results = settle { views(search).filterIsInstance<SearchResultsView>().firstOrNull() }.findViewById<RecyclerView>(R.id.rvContent)
        // Scrolls to the last item of the first results so that the show-all row is laid out
        // before it is tapped.
        results.scrollToPosition(results.adapter!!.itemCount - 1)
        search.tap(activity.getString(R.string.ms_show_all_results))

        // 12 podcasts tell stories: the first page of 10, then the rest as the list nears its end.
        val all = settle { views(activity.screen).filterIsInstance<SearchAllResultsView>().firstOrNull() }
        val list = all.findViewById<RecyclerView>(R.id.rvContent)
        settle { list.adapter?.itemCount?.takeIf { it == 12 } }
        // Waiting for exactly 12 items means the rest has been appended. Scrolling to index 11
        // then brings the last result, After School, on screen.
        list.scrollToPosition(11)
        all.awaitText("After School")
    }
}
