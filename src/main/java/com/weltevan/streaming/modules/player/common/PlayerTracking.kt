/*
 * Models the player's analytics events as a closed set of TrackableEvent subtypes. Each maps to a
 * fixed event name, and only the favorites changes add a parameter map. Eight events are stateless
 * singletons, and the two favorites events carry the StreamingSource they concern.
 */
package com.weltevan.streaming.modules.player.common

import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

sealed class PlayerTracking : TrackableEvent() {
    object Opened : PlayerTracking()
    object Closed : PlayerTracking()
    object Play : PlayerTracking()
    object Pause : PlayerTracking()
    object Stop : PlayerTracking()
    object Rewind : PlayerTracking()
    object FastForward : PlayerTracking()
    object SeekToTime : PlayerTracking()
    /**
     * Holds the source so that parameters can report it, and a new instance is made for each
     * event, unlike the singletons above.
     */
    class AddedToFavorites(val source: StreamingSource) : PlayerTracking()
    class RemovedFromFavorites(val source: StreamingSource) : PlayerTracking()

    override val name: String
        get() {
            // The when is exhaustive over the sealed subtypes, so adding a subtype breaks
            // compilation until it is given a name here.
            return when (this) {
                is Opened -> "MobileStreamingPlayerOpened"
                is Closed -> "MobileStreamingPlayerClosed"
                is Play -> "MobileStreamingPlayerPlayPressed"
                is Pause -> "MobileStreamingPlayerPausePressed"
                is Stop -> "MobileStreamingPlayerStopPressed"
                is Rewind -> "MobileStreamingPlayerRewindPressed"
                is FastForward -> "MobileStreamingPlayerFastForwardPressed"
                is SeekToTime -> "MobileStreamingPlayerSeekToTimePerformed"
                is AddedToFavorites -> "MobileStreamingSourceAddedToFavorites"
                is RemovedFromFavorites -> "MobileStreamingSourceRemovedFromFavorites"
            }
        }

    override val parameters: Map<String, Any>?
        get() {
            // Only the two favorites events return parameters: for example, AddedToFavorites
            // yields "source" as the source's toString() and "place" fixed to "player". Every
            // other event returns null, not an empty map.
            return when (this) {
                is AddedToFavorites ->
                    mapOf(
                        "source" to source.toString(),
                        "place" to "player"
                    )
                is RemovedFromFavorites ->
                    mapOf(
                        "source" to source.toString(),
                        "place" to "player"
                    )

                else -> null
            }
        }
}
