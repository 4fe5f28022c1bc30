/*
 * Base view router that attaches at most one open-streaming-source child at a time, built from the
 * injected builder and screen stack. The child router field is the only guard: a second showSource
 * while a child is attached is ignored, and hideSource without one does nothing. openedSource
 * tracks the attached child and is cleared together with it.
 */
package com.weltevan.streaming.modules.common

import android.view.View
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceBuilder
import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceRouter
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Interactor
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewRouter

open class RoutingToStreamingSourceRouter<V : View, I : Interactor<*, *>, C : InteractorBaseComponent<*>>(
    view: V,
    interactor: I,
    component: C,
    private val screenStack: ScreenStack,
    private val openStreamingSourceBuilder: OpenStreamingSourceBuilder)
    : ViewRouter<V, I, C>(view, interactor, component), RoutingToStreamingSource {

    /**
     * Readable from outside, but only showSource and hideSource change it.
     */
    var openedSource: StreamingSource? = null ; private set
    private var openStreamingSourceRouter: OpenStreamingSourceRouter? = null

    override fun showSource(source: StreamingSource, animateTransition: Boolean, startPlayback: Boolean) {
        Logger.i(TAG, "Showing source $source...")

        if (openStreamingSourceRouter != null) {
            Logger.i(TAG, "Showing source $source... Skipped: Already shown")
            return
        }

        openedSource = source

        val builder = openStreamingSourceBuilder
        val router = builder.build(screenStack, source, startPlayback, animateTransition)
        // The child is stored before it is attached, so hideSource can later find and detach this
        // exact router.
        this.openStreamingSourceRouter = router
        this.attachChild(router)

        Logger.i(TAG, "Showing source $source... Done")
    }

    override fun hideSource() {
        Logger.i(TAG, "Hiding source...")

        val router = this.openStreamingSourceRouter
        if (router == null) {
            Logger.i(TAG, "Hiding source... Skipped: Not shown")
            return
        }

        this.detachChild(router)
        openStreamingSourceRouter = null
        openedSource = null
        Logger.i(TAG, "Hiding source... Done")
    }

    companion object {
        const val TAG = "RoutingToStreamingSourceRouter"
    }
}
