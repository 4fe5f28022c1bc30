/*
 * Declares a player contract built around one settable source: commands such as play, stop,
 * toggle, seek, rewind and fast-forward act on it, and state, track, time and duration can be read
 * once or observed as streams.
 */
package com.weltevan.streaming.bl.player

import com.weltevan.streaming.bl.sources.model.StreamingPlayableSource
import com.weltevan.streaming.bl.sources.model.StreamingTrack
import com.weltevan.toolbox.Optional

import io.reactivex.Observable

import java.nio.ByteBuffer

interface StreamingPlayer {

    // region Properties
    var source: StreamingPlayableSource?
    val duration: Long?
    val state: StreamingPlayerState

    /**
     * Null while unknown, in step with the None values emitted by the time and duration streams.
     */
    val currentTime: Long?
    // endregion Properties

    // region Functions
    fun play()
    fun stop()
    fun togglePlaying()
    fun rewind()
    fun fastForward()
    fun seekToTime(time: Long)
    // endregion Functions

    // region Streams
    fun stateStream(): Observable<StreamingPlayerState>
    fun trackStream(): Observable<Optional<StreamingTrack>>
    fun currentTimeStream(): Observable<Optional<Long>>
    fun durationStream(): Observable<Optional<Long>>
    fun setFrameObserver(closure: ((src: List<ByteBuffer>, block_index: Int, block_size: Int, sample_rate: Int) -> Unit)?)
    // endregion Streams
}
