/*
 * Contract for opening and closing a streaming source; by default the transition animates and
 * playback starts.
 */
package com.weltevan.streaming.modules.common

import com.weltevan.streaming.bl.sources.model.StreamingSource

interface RoutingToStreamingSource {
    fun showSource(source: StreamingSource, animateTransition: Boolean = true, startPlayback: Boolean = true)
    fun hideSource()
}
