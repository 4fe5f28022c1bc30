/*
 * Defines the tracking events for the favorites screen as a closed set, so the when expressions
 * below must list every subclass and give each one an event name.
 */
package com.weltevan.streaming.modules.favorites

import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

sealed class FavoritesTracking : TrackableEvent() {

    object Opened : FavoritesTracking()

    object Closed : FavoritesTracking()

    class SelectedSource(val source: StreamingSource) : FavoritesTracking()

    override val name: String get() =
            when (this) {
                is Opened -> "MobileStreamingFavoritesOpened"
                is Closed -> "MobileStreamingFavoritesClosed"
                is SelectedSource -> "MobileStreamingStationSelected"
            }

    /**
     * Only SelectedSource sends parameters, and its place key is fixed to "favorites" because it
     * reports under the station-selected event name; Opened and Closed send none.
     */
    override val parameters: Map<String, Any>? get() =
            when (this) {
                is SelectedSource -> hashMapOf(
                        "place" to "favorites",
                        "source_id" to source.id,
                        "source_name" to source.title)
                else -> null
            }
}
