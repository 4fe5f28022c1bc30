/*
 * The set of streams the tuning view reads: the optional hint, the active ear, the tuning state, a
 * boolean change flag and the player state, plus an artwork stream property.
 */
package com.weltevan.streaming.modules.tuning.tuning

import com.weltevan.streaming.bl.artwork.ArtworksStream
import com.weltevan.streaming.bl.player.StreamingPlayerState
import com.weltevan.toolbox.Optional
import io.reactivex.Observable

interface TuningViewModel {
    fun hintStream(): Observable<Optional<TuningInteractor.HintType>>
    fun activeEar(): Observable<TuningEar>
    fun tuningState(): Observable<TuningState>
    fun hasChanges(): Observable<Boolean>
    val artworksStream: ArtworksStream
    fun playerStateStream(): Observable<StreamingPlayerState>
}
