/*
 * Keeps at most one search child attached at a time, either a suggestions router or a results
 * router. showSuggestions reuses a suggestions child that is already attached and otherwise swaps
 * out any results. Both results paths build a new child and replace whatever is attached, and
 * hideSearch detaches both kinds. After each change, the view of the child now shown, or null,
 * goes to the SearchPresentingView so the screen matches what is attached.
 */
package com.weltevan.streaming.modules.search.root

import com.weltevan.streaming.bl.sources.model.PodcastGenre
import com.weltevan.streaming.modules.search.results.SearchResultsBuilder
import com.weltevan.streaming.modules.search.results.SearchTarget
import com.weltevan.streaming.modules.search.suggestions.SearchSuggestionsBuilder
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Router
import com.uber.rib.core.ViewRouter

class SearchRouter(
    interactor: SearchInteractor,
    component: SearchBuilder.Component,
    private val searchPresentingView: SearchPresentingView,
    private val screenStack: ScreenStack,
    private val searchSuggestionsBuilder: SearchSuggestionsBuilder,
    private val searchResultsBuilder: SearchResultsBuilder
) : Router<SearchInteractor, SearchBuilder.Component>(interactor, component) {

    companion object {
        const val TAG = "SearchRouter"
    }

    /**
     * At most one of these is non-null; null means that kind of child is not attached.
     */
    private var searchResultsRouter: ViewRouter<*, *, *>? = null
    private var searchSuggestionsRouter: ViewRouter<*, *, *>? = null

    fun showSuggestions() {
        Logger.i(TAG, "Showing search suggestions...")
        // The early return keeps the same suggestions child while the user keeps typing: "a" then
        // "ab" rebuilds nothing and does not resend the view.
        if (searchSuggestionsRouter != null) {
            Logger.i(TAG, "Showing search suggestions... Skipped: Already showing")
            return
        }

        searchResultsRouter?.let { searchResultsRouter ->
            Logger.i(TAG, "Showing search suggestions... Detaching search results")
            detachChild(searchResultsRouter)
            this.searchResultsRouter = null
        }

        searchSuggestionsRouter = searchSuggestionsBuilder.build(screenStack)
        attachChild(searchSuggestionsRouter)
        // The !! cannot fail because the field was just assigned from build().
        searchPresentingView.showSearchView(searchSuggestionsRouter!!.view)

        Logger.i(TAG, "Showing search suggestions... Done")
    }

    fun showSearchByInput(input: String) {
        Logger.i(TAG, "Showing search by input: $input")
        // Every call builds a fresh results child, even for the same term, and showSearch then
        // replaces the current one.
        showSearch(searchResultsBuilder.build(screenStack, SearchTarget.Term(input)))
    }

    fun showSearchByGenre(genre: PodcastGenre) {
        Logger.i(TAG, "Showing search by genre: ${genre.name}")
        showSearch(searchResultsBuilder.build(screenStack, SearchTarget.Genre(genre)))
    }

    private fun showSearch(searchRouter: ViewRouter<*, *, *>) {
        Logger.i(TAG, "Showing search...")
        searchSuggestionsRouter?.let {
            Logger.i(TAG, "Showing search... Hiding search suggestions")
            detachChild(it)
            searchSuggestionsRouter = null
        }

        if (searchResultsRouter != null) {
            Logger.i(TAG, "Showing search... Hiding existing search")
            // The old results child is detached here, and the field is overwritten just below
            // rather than set to null first.
            detachChild(searchResultsRouter)
        }

        this.searchResultsRouter = searchRouter
        attachChild(this.searchResultsRouter)
        searchPresentingView.showSearchView(this.searchResultsRouter!!.view)

        Logger.i(TAG, "Showing search results... Done")
    }

    fun hideSearch() {
        Logger.i(TAG, "Hiding search...")
        searchSuggestionsRouter?.let {
            detachChild(it)
            searchSuggestionsRouter = null
        }

        searchResultsRouter?.let {
            detachChild(it)
            searchResultsRouter = null
        }


        // Null is sent even when no child was attached, so hiding always clears the presenting
        // view.
        searchPresentingView.showSearchView(null)

        Logger.i(TAG, "Hiding search... Done")
    }
}
