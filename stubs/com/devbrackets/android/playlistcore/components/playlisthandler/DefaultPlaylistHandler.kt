// Stand-in for PlaylistCore 2's com.devbrackets.android.playlistcore.components.playlisthandler
// .DefaultPlaylistHandler: plays the manager's current item on the first registered player that
// handles it, keeps the playback state and progress (polled every second while playing) and
// reports them to the manager, moves on at the end of an item, and keeps the media session and
// the MediaInfo that the notification is built from. No audio focus handling and no notification
// of its own: subclasses post one through updateNotification/showNotification.
package com.devbrackets.android.playlistcore.components.playlisthandler

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import com.devbrackets.android.playlistcore.api.MediaPlayerApi
import com.devbrackets.android.playlistcore.api.PlaylistItem
import com.devbrackets.android.playlistcore.components.image.ImageProvider
import com.devbrackets.android.playlistcore.data.MediaInfo
import com.devbrackets.android.playlistcore.data.MediaProgress
import com.devbrackets.android.playlistcore.data.PlaybackState
import com.devbrackets.android.playlistcore.listener.MediaStatusListener
import com.devbrackets.android.playlistcore.manager.ListPlaylistManager
import com.devbrackets.android.playlistcore.service.ServiceCallbacks

open class DefaultPlaylistHandler<I : PlaylistItem, out M : ListPlaylistManager<I>>(
        protected val context: Context,
        protected val serviceClass: Class<out Service>,
        protected val playlistManager: M,
        protected val imageProvider: ImageProvider<I>
) : PlaylistHandler<I>(), MediaStatusListener<I> {

    companion object {
        const val NOTIFICATION_ID = 1
        const val PROGRESS_INTERVAL_MS = 1000L
    }

    open val mediaInfo: MediaInfo = MediaInfo()

    protected var serviceCallbacks: ServiceCallbacks? = null
    protected var mediaSessionOrNull: MediaSessionCompat? = null
    /**
     * The session is only created, set active and released in tearDown; this stub never gives it
     * metadata, a playback state or a callback, while the library's handler updates it from
     * mediaInfo whenever the media controls are updated.
     */
    protected val mediaSession: MediaSessionCompat
        get() = mediaSessionOrNull ?: MediaSessionCompat(context, javaClass.simpleName).also {
            mediaSessionOrNull = it
            it.isActive = true
        }

    var currentMediaPlayer: MediaPlayerApi<I>? = null
        protected set
    var currentPlaylistItem: I? = null
        protected set
    var currentPlaybackState: PlaybackState = PlaybackState.STOPPED
        protected set
    var currentMediaProgress: MediaProgress = MediaProgress(0, 0, 0)
        protected set

    private var seekToPosition = -1L
    private var startPaused = false
    private val handler = Handler(Looper.getMainLooper())
    private val progressPoll = object : Runnable {
        override fun run() {
            updateProgress()
            handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    override fun setup(serviceCallbacks: ServiceCallbacks) {
        this.serviceCallbacks = serviceCallbacks
    }

    override fun tearDown() {
        stopProgressPoll()
        currentMediaPlayer?.let {
            it.stop()
            it.release()
        }
        currentMediaPlayer = null
        mediaSessionOrNull?.release()
        mediaSessionOrNull = null
        serviceCallbacks = null
    }

    override fun startItemPlayback(positionMillis: Long, startPaused: Boolean) {
        val item = playlistManager.currentItem
        currentPlaylistItem = item
        if (item == null) {
            stop()
            return
        }
        this.startPaused = startPaused
        seekToPosition = positionMillis
        stopProgressPoll()
        currentMediaProgress = MediaProgress(positionMillis, 0, 0)

        val player = playlistManager.mediaPlayers.firstOrNull { it.handlesItem(item) }
        if (player !== currentMediaPlayer) currentMediaPlayer?.stop()
        currentMediaPlayer = player
        imageProvider.updateImages(item)
        playlistManager.onPlaylistItemChanged(item, playlistManager.isNextAvailable, playlistManager.isPreviousAvailable)
        if (player == null) {
            setPlaybackState(PlaybackState.ERROR)
            return
        }
        player.setMediaStatusListener(this)
        setPlaybackState(PlaybackState.PREPARING)
        player.playItem(item)
    }

    override fun play() {
        val player = currentMediaPlayer
        if (player == null || currentPlaybackState == PlaybackState.STOPPED || currentPlaybackState == PlaybackState.ERROR) {
            startItemPlayback(currentMediaProgress.position, false)
            return
        }
        startPaused = false
        player.play()
        startProgressPoll()
        setPlaybackState(PlaybackState.PLAYING)
    }

    /**
     * The transient flag is ignored here; in the library it marks a pause caused by a loss of
     * audio focus, so playback can resume when focus returns.
     */
    override fun pause(transient: Boolean) {
        val player = currentMediaPlayer ?: return
        startPaused = true
        player.pause()
        stopProgressPoll()
        updateProgress()
        setPlaybackState(PlaybackState.PAUSED)
    }

    override fun togglePlayPause() {
        if (currentMediaPlayer?.isPlaying == true) pause(false) else play()
    }

    override fun stop() {
        stopProgressPoll()
        currentMediaPlayer?.stop()
        seekToPosition = -1
        setPlaybackState(PlaybackState.STOPPED)
        serviceCallbacks?.endForeground(true)
        serviceCallbacks?.stop()
    }

    override fun seek(positionMillis: Long) {
        val player = currentMediaPlayer ?: return
        if (currentPlaybackState == PlaybackState.PREPARING) {
            seekToPosition = positionMillis
            return
        }
        player.seekTo(positionMillis)
        currentMediaProgress = MediaProgress(positionMillis, player.bufferedPercent, player.duration)
        playlistManager.onProgressUpdated(currentMediaProgress)
        setPlaybackState(PlaybackState.SEEKING)
    }

    override fun updateMediaControls() {
        val item = currentPlaylistItem
        mediaInfo.playlistItem = item
        mediaInfo.title = item?.title
        mediaInfo.artist = item?.artist
        mediaInfo.album = item?.album
        val loading = currentPlaybackState == PlaybackState.RETRIEVING ||
                currentPlaybackState == PlaybackState.PREPARING ||
                currentPlaybackState == PlaybackState.SEEKING
        mediaInfo.mediaState.loading = loading
        mediaInfo.mediaState.playing = currentPlaybackState == PlaybackState.PLAYING || (loading && !startPaused)

        if (currentPlaybackState != PlaybackState.STOPPED) updateNotification()
    }

    /** Posts the notification for [mediaInfo]; the default handler has none to post. */
    protected open fun updateNotification() {}

    /** Shows [notification]: in the foreground while playing or loading, as a plain one else. */
    protected fun showNotification(notification: Notification) {
        if (currentPlaybackState == PlaybackState.STOPPED) return
        val callbacks = serviceCallbacks ?: return
        if (mediaInfo.mediaState.isPlaying()) {
            callbacks.runAsForeground(NOTIFICATION_ID, notification)
        } else {
            callbacks.endForeground(false)
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .notify(NOTIFICATION_ID, notification)
        }
    }

    override fun onPrepared(mediaPlayer: MediaPlayerApi<I>) {
        if (mediaPlayer !== currentMediaPlayer) return
        if (seekToPosition > 0) mediaPlayer.seekTo(seekToPosition)
        seekToPosition = -1
        if (startPaused) {
            updateProgress()
            setPlaybackState(PlaybackState.PAUSED)
        } else {
            play()
        }
    }

    override fun onBufferingUpdate(mediaPlayer: MediaPlayerApi<I>, percent: Int) {
        if (mediaPlayer === currentMediaPlayer) {
            currentMediaProgress = MediaProgress(currentMediaProgress.position, percent, currentMediaProgress.duration)
        }
    }

    override fun onSeekComplete(mediaPlayer: MediaPlayerApi<I>) {
        if (mediaPlayer !== currentMediaPlayer || currentPlaybackState != PlaybackState.SEEKING) return
        updateProgress()
        setPlaybackState(if (mediaPlayer.isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED)
    }

    override fun onCompletion(mediaPlayer: MediaPlayerApi<I>) {
        if (mediaPlayer !== currentMediaPlayer) return
        updateProgress()
        if (playlistManager.next() != null) {
            startItemPlayback(0, false)
        } else {
            stop()
        }
    }

    override fun onError(mediaPlayer: MediaPlayerApi<I>): Boolean {
        if (mediaPlayer !== currentMediaPlayer) return false
        stopProgressPoll()
        setPlaybackState(PlaybackState.ERROR)
        serviceCallbacks?.endForeground(false)
        return true
    }

    protected fun setPlaybackState(state: PlaybackState) {
        currentPlaybackState = state
        playlistManager.onPlaybackStateChanged(state)
        updateMediaControls()
    }

    private fun updateProgress() {
        val player = currentMediaPlayer ?: return
        currentMediaProgress = MediaProgress(player.currentPosition, player.bufferedPercent, player.duration)
        playlistManager.onProgressUpdated(currentMediaProgress)
    }

    private fun startProgressPoll() {
        handler.removeCallbacks(progressPoll)
        handler.post(progressPoll)
    }

    private fun stopProgressPoll() {
        handler.removeCallbacks(progressPoll)
    }
}
