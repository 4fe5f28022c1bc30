/*
 * Defines the browse analytics events as a sealed hierarchy. Each case maps to a fixed event name,
 * and only a genre selection carries a parameter.
 */
package com.weltevan.streaming.modules.browse

import com.weltevan.streaming.bl.sources.model.PodcastGenre
import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

sealed class BrowseTracking : TrackableEvent() {
    object SelectedSearch : BrowseTracking()

    class SelectedGenre(val genre: PodcastGenre) : BrowseTracking()

    object Opened : BrowseTracking()

    object Closed : BrowseTracking()

    /**
     * The when expression covers every subclass without an else branch, so adding a case forces an
     * edit here.
     */
    override val name: String get() = when (this) {
        is Opened -> "MobileStreamingBrowseOpened"
        is Closed -> "MobileStreamingBrowseClosed"
        is SelectedGenre -> "MobileStreamingBrowseGenreSelected"
        is SelectedSearch -> "MobileStreamingBrowseSelectedSavedSearch"
    }

    /**
     * A genre selection sends the genre's name under the key genre. Every other event sends null.
     */
    override val parameters: Map<String, Any>? get() = when (this) {
        is SelectedGenre -> hashMapOf<String, Any>().apply { put("genre", genre.name) }
        else -> null
    }
}
