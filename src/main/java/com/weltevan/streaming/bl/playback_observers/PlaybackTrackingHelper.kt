/*
 * Turns player state changes and audio route changes into playback analytics events. Both
 * subscriptions are created in the constructor and held in a CompositeDisposable that nothing in
 * this class disposes. A Playing state opens a session by remembering the source and a start time.
 * Paused, Stopped or Error closes the session with a Finished event carrying the elapsed seconds.
 * Route changes send OutputChanged directly and leave the session state untouched.
 */
package com.weltevan.streaming.bl.playback_observers

import com.weltevan.streaming.bl.audio_output.AudioOutputStream
import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.player.StreamingPlayerState
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.toolbox.util.Logger

import io.reactivex.disposables.CompositeDisposable

class PlaybackTrackingHelper(
    private val streamingPlayer: StreamingPlayer,
    private val audioOutputStream: AudioOutputStream
) {

    companion object {
        const val TAG = "PlaybackTrackingHelper"
    }

    /**
     * Wall-clock milliseconds of the last Started event; it only has meaning while playingSource
     * is non-null.
     */
    private var playbackStartedDate: Long = 0L
    /**
     * A non-null value means a session is open. trackPlaybackFinished clears it, so a second
     * Paused or Stopped in a row sends nothing.
     */
    private var playingSource: StreamingSource? = null

    private val compositeDisposable = CompositeDisposable()

    init {
        Logger.d(TAG, "Initialized")

        compositeDisposable.addAll(
            streamingPlayer.stateStream()
                .distinctUntilChanged()
                .subscribe { playbackState ->
                    Logger.d(TAG, "Handling playback state changed to $playbackState...")
                    // The source is read from the player when the event arrives rather than from
                    // the state, so state changes that happen while no source is set are dropped.
                    val source = streamingPlayer.source
                    if (source == null) {
                        Logger.d(TAG, "Handling playback state changed to $playbackState... Skipped: Source not found")
                        return@subscribe
                    }

                    when (playbackState) {
                        is StreamingPlayerState.Playing -> {
                            Logger.d(TAG, "Handling playback state changed to $playbackState... Tracking playback started")
                            trackPlaybackStarted(source as StreamingSource)
                        }
                        is StreamingPlayerState.Paused,
                        is StreamingPlayerState.Stopped,
                        is StreamingPlayerState.Error -> {
                            Logger.d(TAG, "Handling playback state changed to $playbackState... Tracking playback finished")
                            trackPlaybackFinished()
                        }
                        else -> Unit
                    }
                    Logger.d(TAG, "Handling playback state changed to $playbackState... Done")

                },
            audioOutputStream.routeInfoStream
                .subscribe { info ->
                    Logger.d(TAG, "Handling route changed to $info...")
                    val source = streamingPlayer.source
                    if (source == null) {
                        Logger.d(TAG, "Handling route changed to $info... Skipped: Source not found")
                        return@subscribe
                    }

                    // This fires even when no session is open, for example when the route changes
                    // while playback is paused.
                    PlaybackTracking.OutputChanged(source as StreamingSource, info).track()
                    Logger.d(TAG, "Handling route changed to $info... Done")
                }
        )
    }

    private fun trackPlaybackStarted(source: StreamingSource) {
        // Playing with a different source closes the previous session first. Playing again with
        // the same source sends no Finished, but it does reset the clock and send a second
        // Started.
        if (playingSource != source) {
            trackPlaybackFinished()
        }

        playingSource = source
        playbackStartedDate = System.currentTimeMillis()
        PlaybackTracking.Started(source, audioOutputStream.getRouteInfo()).track()
    }

    private fun trackPlaybackFinished() {
        val source = playingSource ?: return

        // Integer division truncates, so 59 999 ms becomes 59 seconds.
        val duration: Int = ((System.currentTimeMillis() - playbackStartedDate) / 1000).toInt()
        PlaybackTracking.Finished(source, duration).track()
        playingSource = null
    }

}
