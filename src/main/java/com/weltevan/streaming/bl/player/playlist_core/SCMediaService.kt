/*
 * A playlist service that takes its manager from the SCPlaylistManager singleton. It builds a
 * playlist handler with a custom image provider and notification provider. It also adds rewind and
 * forward remote actions, which seek through the manager before the base class handles the same
 * action.
 */
package com.weltevan.streaming.bl.player.playlist_core

import android.os.Bundle
import com.devbrackets.android.playlistcore.components.playlisthandler.PlaylistHandler
import com.devbrackets.android.playlistcore.data.MediaProgress
import com.devbrackets.android.playlistcore.service.BasePlaylistService
import com.weltevan.toolbox.util.Logger

class SCMediaService : BasePlaylistService<SCMediaItem, SCPlaylistManager>() {
	
	companion object {
		const val TAG = "MediaService"
	}
	
	/**
	 * Requires an SCPlaylistManager to have been constructed first; reading the lateinit instance
	 * earlier throws.
	 */
	override val playlistManager: SCPlaylistManager
		get() = SCPlaylistManager.instance
	
	override fun newPlaylistHandler(): PlaylistHandler<SCMediaItem> {
		Logger.d(TAG, "Create new PlaylistHandler")
		val imageProvider = SCMediaImageProvider(
				applicationContext
		) {
            // Runs only when the image provider's updateImages is called, and reads the service's
            // playlistHandler at that time.
            playlistHandler.updateMediaControls()
        }
		
		return SCPlaylistHandler
                .Builder(
					applicationContext,
                    javaClass,
                    playlistManager,
                    imageProvider
                )
                .apply {
                    setNotificationProvider(
                        /* notificationProvider = */ SCPlaylistNotificationProvider(
                                applicationContext
                        )
                    )
                }
                .build()
	}
	
	override fun handleRemoteAction(action: String?, extras: Bundle?): Boolean {
		var pos: Long
		
		when (action) {
			"sc_rewind" -> {
				// No seek happens when the manager has no current progress.
				val progress: MediaProgress? = playlistManager.currentProgress
				if (progress != null) {
					pos = progress.position
					// Steps back 15 s; e.g. position 10000 gives -5000, which the next line clamps
					// to 0.
					pos -= if (pos>0) 15000 else 0
					if (pos<0) pos = 0
					Logger.d(TAG, "Rewind")
					playlistManager.invokeSeekEnded(pos)
				}
			}
			
			"sc_forward" -> {
				val progress: MediaProgress? = playlistManager.currentProgress
				if (progress != null) {
					pos = progress.position
					// Steps forward 30 s, capped at the duration; e.g. 50000 in a 60000 item gives
					// 80000, then 60000.
					pos += 30000
					val dur = progress.duration
					if (pos > dur) pos = dur
					Logger.d(TAG, "Forward")
					playlistManager.invokeSeekEnded(pos)
				}
			}
			else -> {}
		}
		// Every action, including the two handled above, is still passed to the base class.
		return super.handleRemoteAction(action, extras)
	}
}
