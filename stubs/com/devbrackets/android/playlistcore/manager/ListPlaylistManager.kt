// Stand-in for PlaylistCore 2's com.devbrackets.android.playlistcore.manager.ListPlaylistManager:
// holds the playlist, the current item and the last progress, the registered players and
// listeners, and forwards commands to the playlist handler of the running service (or, before
// the service runs, starts it with the command as an intent action).
package com.devbrackets.android.playlistcore.manager

import android.app.Application
import android.app.Service
import android.content.Intent
import com.devbrackets.android.playlistcore.api.MediaPlayerApi
import com.devbrackets.android.playlistcore.api.PlaylistItem
import com.devbrackets.android.playlistcore.components.playlisthandler.PlaylistHandler
import com.devbrackets.android.playlistcore.data.MediaProgress
import com.devbrackets.android.playlistcore.data.PlaybackState
import com.devbrackets.android.playlistcore.data.RemoteActions
import com.devbrackets.android.playlistcore.listener.PlaylistListener
import com.devbrackets.android.playlistcore.listener.ProgressListener

open class ListPlaylistManager<I : PlaylistItem>(
        protected val application: Application,
        protected val mediaServiceClass: Class<out Service>
) {
    val mediaPlayers: MutableList<MediaPlayerApi<I>> = mutableListOf()

    /** Set by the playlist service while it runs. */
    var playlistHandler: PlaylistHandler<I>? = null

    private val items = mutableListOf<I>()
    private val playlistListeners = mutableListOf<PlaylistListener<I>>()
    private val progressListeners = mutableListOf<ProgressListener>()

    /** Index of the current item, -1 when there is none. */
    var currentPosition: Int = -1
        private set

    val currentItem: I?
        get() = items.getOrNull(currentPosition)

    /** The last progress reported for the current item. */
    var currentProgress: MediaProgress? = null
        private set

    val isNextAvailable: Boolean
        get() = currentPosition + 1 < items.size

    val isPreviousAvailable: Boolean
        get() = currentPosition > 0

    fun setParameters(items: List<I>, startIndex: Int) {
        this.items.clear()
        this.items.addAll(items)
        currentPosition = if (items.isEmpty()) -1 else startIndex.coerceIn(0, items.size - 1)
        currentProgress = null
    }

    /** Moves to the next item and returns it (null at the end of the list). */
    fun next(): I? {
        if (!isNextAvailable) return null
        currentPosition++
        currentProgress = null
        return currentItem
    }

    fun registerPlaylistListener(listener: PlaylistListener<I>) {
        playlistListeners.add(listener)
    }

    fun registerProgressListener(listener: ProgressListener) {
        progressListeners.add(listener)
    }

    /** Called by the playlist handler; tells every playlist listener. */
    open fun onPlaylistItemChanged(currentItem: I?, hasNext: Boolean, hasPrevious: Boolean): Boolean {
        var handled = false
        for (listener in playlistListeners.toList()) {
            handled = listener.onPlaylistItemChanged(currentItem, hasNext, hasPrevious) || handled
        }
        return handled
    }

    /** Called by the playlist handler; tells every playlist listener. */
    open fun onPlaybackStateChanged(playbackState: PlaybackState): Boolean {
        var handled = false
        for (listener in playlistListeners.toList()) {
            handled = listener.onPlaybackStateChanged(playbackState) || handled
        }
        return handled
    }

    /** Called by the playlist handler; keeps the progress and tells every progress listener. */
    open fun onProgressUpdated(mediaProgress: MediaProgress): Boolean {
        currentProgress = mediaProgress
        var handled = false
        for (listener in progressListeners.toList()) {
            handled = listener.onProgressUpdated(mediaProgress) || handled
        }
        return handled
    }

    /** Plays the current item from [seekPosition] (ms), or only loads it if [startPaused]. */
    open fun play(seekPosition: Long, startPaused: Boolean) {
        val handler = playlistHandler
        if (handler != null) {
            handler.startItemPlayback(seekPosition, startPaused)
            return
        }
        application.startService(serviceIntent(RemoteActions.ACTION_START_SERVICE)
                .putExtra(RemoteActions.ACTION_EXTRA_SEEK_POSITION, seekPosition)
                .putExtra(RemoteActions.ACTION_EXTRA_START_PAUSED, startPaused))
    }

    open fun invokeStop() {
        val handler = playlistHandler
        if (handler != null) handler.stop()
        else application.startService(serviceIntent(RemoteActions.ACTION_STOP))
    }

    open fun invokePausePlay() {
        val handler = playlistHandler
        if (handler != null) handler.togglePlayPause()
        else application.startService(serviceIntent(RemoteActions.ACTION_PLAY_PAUSE))
    }

    open fun invokeSeekEnded(seekPosition: Long) {
        val handler = playlistHandler
        if (handler != null) handler.seek(seekPosition)
        else application.startService(serviceIntent(RemoteActions.ACTION_SEEK_ENDED)
                .putExtra(RemoteActions.ACTION_EXTRA_SEEK_POSITION, seekPosition))
    }

    private fun serviceIntent(action: String): Intent =
            Intent(application, mediaServiceClass).setAction(action)
}
