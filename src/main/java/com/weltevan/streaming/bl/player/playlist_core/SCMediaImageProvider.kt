/*
 * Supplies the notification and remote-view images for playlist items. The large notification
 * image is always the app's launcher icon. updateImages ignores the item it is given and only runs
 * the callback passed in at construction.
 */
package com.weltevan.streaming.bl.player.playlist_core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.devbrackets.android.playlistcore.components.image.ImageProvider
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.Logger

class SCMediaImageProvider(context: Context, private val onImageUpdated: () -> Unit): ImageProvider<SCMediaItem> {
	
	companion object {
		const val TAG = "MediaImageProvider"
	}
	
	override var remoteViewArtwork: Bitmap? = null
	/**
	 * Decoded from the launcher icon on first access and then reused, so the bitmap is built at
	 * most once per provider.
	 */
	private val defaultNotificationImage: Bitmap by lazy {
		BitmapFactory.decodeResource(
			context.resources,
			/* id = */ ToolApplication.getApp().launcherIcon
		)
	}
	
	override val notificationIconRes: Int
		get() = ToolApplication.getApp().notificationIcon
	
	override val remoteViewIconRes: Int
		get() = ToolApplication.getApp().launcherIcon
	
	override val largeNotificationImage: Bitmap
		get() {
			return defaultNotificationImage
		}
	
	override fun updateImages(playlistItem: SCMediaItem) {
		Logger.d(TAG, "Update images")
		
		// The service passes a callback here that refreshes the media controls.
		onImageUpdated()
	}
}
