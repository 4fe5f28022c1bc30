/*
 * Read-only contract the podcast player view renders: episode metadata and timing as properties,
 * plus streams for position and favorite state.
 */
package com.weltevan.streaming.modules.player.podcast

import com.weltevan.streaming.modules.player.base.BasePlayerViewModel
import com.weltevan.toolbox.Optional

import io.reactivex.Observable

import java.util.Date

interface PodcastPlayerViewModel : BasePlayerViewModel {
    val podcastTitle: String?
    val episodeTitle: String?
    val episodeDescription: String?
    val episodeDate: Date?
    val duration: Long

    /**
     * Null means the position is unknown; the stream wraps it in Optional because Rx cannot emit
     * null.
     */
    val currentTime: Long?
    fun timeChangedStream(): Observable<Optional<Long>>

    fun isFavoriteStream(): Observable<Boolean>
}
