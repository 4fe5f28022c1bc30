/*
 * Extends the read-only view model with a setter for the favorite flag.
 */
package com.weltevan.streaming.modules.player.podcast

interface PodcastPlayerMutableViewModel : PodcastPlayerViewModel {
    fun setIsFavorite(isFavorite: Boolean)
}
