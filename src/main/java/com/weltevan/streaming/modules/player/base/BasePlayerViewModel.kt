package com.weltevan.streaming.modules.player.base

import com.weltevan.streaming.bl.artwork.ArtworksStream
import com.weltevan.streaming.bl.player.StreamingPlayerState
import io.reactivex.Observable

/**
 * Player views get state as an observable stream plus the artwork stream. dispose stops following
 * the player once the screen is closed.
 */
interface BasePlayerViewModel {
    fun playerStateStream(): Observable<StreamingPlayerState>
    val artworksStream: ArtworksStream
    fun dispose()
}
