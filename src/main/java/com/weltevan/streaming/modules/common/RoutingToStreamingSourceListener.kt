/*
 * Forwards the open-streaming-source interactor's close notification to the given router and logs
 * it, so that router closes the source.
 */
package com.weltevan.streaming.modules.common

import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor
import com.weltevan.toolbox.util.Logger

class RoutingToStreamingSourceListener(val router: RoutingToStreamingSource)
    : OpenStreamingSourceInteractor.Listener {

    override fun hideSource() {
        Logger.i(TAG, "Handling streaming source closed")
        router.hideSource()
    }

    companion object {
        const val TAG = "RoutingToStreamingSourceListener"
    }
}
