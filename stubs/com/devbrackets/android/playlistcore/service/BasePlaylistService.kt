// Stand-in for PlaylistCore 2's com.devbrackets.android.playlistcore.service.BasePlaylistService:
// the service that hosts the playlist handler, hands it to the manager, runs in the foreground
// for it and turns intent actions (from notifications or the manager) into handler calls.
package com.devbrackets.android.playlistcore.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.devbrackets.android.playlistcore.api.PlaylistItem
import com.devbrackets.android.playlistcore.components.playlisthandler.PlaylistHandler
import com.devbrackets.android.playlistcore.data.RemoteActions
import com.devbrackets.android.playlistcore.manager.ListPlaylistManager

abstract class BasePlaylistService<I : PlaylistItem, M : ListPlaylistManager<I>> : Service(), ServiceCallbacks {

    protected abstract val playlistManager: M

    protected abstract fun newPlaylistHandler(): PlaylistHandler<I>

    lateinit var playlistHandler: PlaylistHandler<I>
        protected set

    override fun onCreate() {
        super.onCreate()
        playlistHandler = newPlaylistHandler()
        playlistHandler.setup(this)
        playlistManager.playlistHandler = playlistHandler
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        if (action != null) handleRemoteAction(action, intent.extras)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        playlistHandler.tearDown()
        if (playlistManager.playlistHandler === playlistHandler) playlistManager.playlistHandler = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /** Carries out a RemoteActions action; returns false for actions it does not know. */
    open fun handleRemoteAction(action: String?, extras: Bundle?): Boolean {
        when (action) {
            RemoteActions.ACTION_START_SERVICE -> playlistHandler.startItemPlayback(
                    extras?.getLong(RemoteActions.ACTION_EXTRA_SEEK_POSITION, 0L) ?: 0L,
                    extras?.getBoolean(RemoteActions.ACTION_EXTRA_START_PAUSED, false) ?: false)
            RemoteActions.ACTION_PLAY_PAUSE -> playlistHandler.togglePlayPause()
            RemoteActions.ACTION_STOP -> playlistHandler.stop()
            RemoteActions.ACTION_SEEK_ENDED -> playlistHandler.seek(
                    extras?.getLong(RemoteActions.ACTION_EXTRA_SEEK_POSITION, 0L) ?: 0L)
            else -> return false
        }
        return true
    }

    override fun runAsForeground(notificationId: Int, notification: Notification) {
        startForeground(notificationId, notification)
    }

    override fun endForeground(dismissNotification: Boolean) {
        stopForeground(dismissNotification)
    }

    override fun stop() {
        stopSelf()
    }
}
