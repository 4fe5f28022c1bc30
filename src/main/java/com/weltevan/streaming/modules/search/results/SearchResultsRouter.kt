/*
 * Manages the one child screen that lists every result of a section. showAllSearchResults builds
 * that child with the section's title and loader, attaches it as a child router and pushes it onto
 * the shared screen stack; hideAllSearchResults detaches it and pops the stack. allResultsRouter
 * is non-null exactly while the child is shown, so a second show is ignored and a hide without a
 * show does nothing.
 */
package com.weltevan.streaming.modules.search.results

import com.weltevan.streaming.bl.search.SourcesPagingLoader
import com.weltevan.streaming.modules.common.ViewRouterScreen
import com.weltevan.streaming.modules.search.all_results.SearchAllResultsBuilder
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.ViewRouter

/**
 * Adds and removes children and/or presents views.
 */
class SearchResultsRouter(
    view: SearchResultsView,
    interactor: SearchResultsInteractor,
    component: SearchResultsBuilder.Component,
    private val screenStack: ScreenStack,
    private val searchAllResultsBuilder: SearchAllResultsBuilder
) : ViewRouter<SearchResultsView, SearchResultsInteractor, SearchResultsBuilder.Component>(
    view, interactor, component
) {
    companion object {
        const val TAG = "SearchResultsRouter"
    }

    private var allResultsRouter: ViewRouter<*, *, *>? = null

    /**
     * Displays all search results.
     *
     * @param title the title.
     * @param loader the associated loader.
     */
    fun showAllSearchResults(title: String, loader: SourcesPagingLoader) {
        Logger.i(TAG, "Routing to all search results...")

        if (allResultsRouter != null) {
            Logger.i(TAG, "Routing to all search results... Skipped: Already displaying")
            return
        }

        allResultsRouter = searchAllResultsBuilder.build(
            screenStack = screenStack,
            title = title,
            sourcesPagingLoader = loader
        )
        // The child is attached before its screen is pushed, so it is active when shown.
        attachChild(allResultsRouter!!)
        screenStack.pushScreen(ViewRouterScreen(allResultsRouter!!))

        Logger.i(TAG, "Routing to all search results... Done")
    }

    /**
     * Hides all search results.
     */
    fun hideAllSearchResults() {
        Logger.i(TAG, "Hiding all search results...")

        if (allResultsRouter == null) {
            Logger.i(TAG, "Hiding all search results... Skipped: Not displaying")
            return
        }

        detachChild(allResultsRouter!!)
        allResultsRouter = null

        // popScreen takes no argument, so it relies on the child's screen being the one pushed
        // last.
        screenStack.popScreen()

        Logger.i(TAG, "Hiding all search results... Done")
    }
}
