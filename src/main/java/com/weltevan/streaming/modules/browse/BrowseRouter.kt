/*
 * Routes the browse screen through the shared streaming-source router base, which receives the
 * view, interactor, component, screen stack and source builder. On top of that it can attach a
 * search child built from the search builder, and it keeps that child so the attach happens at
 * most once.
 */
package com.weltevan.streaming.modules.browse

import com.weltevan.streaming.modules.common.RoutingToStreamingSourceRouter
import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceBuilder
import com.weltevan.streaming.modules.search.root.SearchBuilder
import com.weltevan.streaming.modules.search.root.SearchRouter
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.toolbox.util.Logger

class BrowseRouter(
    view: BrowseView,
    interactor: BrowseInteractor,
    component: BrowseBuilder.Component,
    private val screenStack: ScreenStack,
    private val searchBuilder: SearchBuilder,
    openStreamingSourceBuilder: OpenStreamingSourceBuilder
) : RoutingToStreamingSourceRouter<BrowseView, BrowseInteractor, BrowseBuilder.Component>(
    view, interactor, component, screenStack, openStreamingSourceBuilder
) {
    companion object {
        const val TAG = "BrowseRouter"
    }

    /** Child routers */
    private var searchRouter: SearchRouter? = null

    /**
     * Builds the search router on this router's own screen stack and attaches it as a child.
     */
    fun attachSearch() {
        Logger.i(TAG, "Attaching search...")
        // A non-null router means search is already attached, so repeated calls return without
        // building a second child.
        if (searchRouter != null) {
            Logger.i(TAG, "Attaching search... Skipped: Alreay attached")
            return
        }

        searchRouter = searchBuilder.build(screenStack).also {
            attachChild(it)
        }
        Logger.i(TAG, "Attaching search... Done")
    }
}
