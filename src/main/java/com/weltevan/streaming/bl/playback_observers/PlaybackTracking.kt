/*
 * Defines three playback analytics events as a sealed hierarchy of TrackableEvent, each carrying
 * the streaming source plus either the audio route or a duration. The name and parameters getters
 * switch on the concrete subtype, so adding a subtype means updating both exhaustive when blocks.
 */
package com.weltevan.streaming.bl.playback_observers

import android.media.MediaRouter

import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

sealed class PlaybackTracking : TrackableEvent() {

    class Started(val source: StreamingSource, val output: MediaRouter.RouteInfo) : PlaybackTracking()
    class OutputChanged(val source: StreamingSource, val output: MediaRouter.RouteInfo) : PlaybackTracking()
    /**
     * The duration is stored exactly as passed in; the "duration_s" parameter key marks it as
     * whole seconds.
     */
    class Finished(val source: StreamingSource, val duration: Int) : PlaybackTracking()

    override val name: String
        get() = when (this) {
            is Started -> "MobileStreamingPlaybackStarted"
            is OutputChanged -> "MobileStreamingPlaybackOutputChanged"
            is Finished -> "MobileStreamingPlaybackFinished"
        }

    /**
     * Started and OutputChanged produce the same keys, and Finished swaps "output" for
     * "duration_s". Each read builds a new map.
     */
    override val parameters: Map<String, Any>
        get() = when (this) {
            is Started -> hashMapOf(
                "source_id" to source.id,
                "source_name" to source.title,
                "output" to output.name
            )
            is OutputChanged -> hashMapOf(
                "source_id" to source.id,
                "source_name" to source.title,
                "output" to output.name
            )
            is Finished -> hashMapOf(
                "source_id" to source.id,
                "source_name" to source.title,
                "duration_s" to duration
            )
        }
}
