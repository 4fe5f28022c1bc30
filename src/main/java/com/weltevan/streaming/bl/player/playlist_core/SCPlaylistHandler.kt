/*
 * Extends the playlist library's default handler so that notification data follows both the
 * current item and metadata pushed mid-stream. The two notify methods record artwork or track text
 * from the stream and then call updateMediaControls. That method resets the artwork when the
 * current item changes, recomputes the podcast and live flags, and lets the base class refresh.
 * Notifications are built by the optional provider and shown from its callback.
 */
package com.weltevan.streaming.bl.player.playlist_core

import android.app.Service
import android.content.Context
import com.devbrackets.android.playlistcore.components.image.ImageProvider
import com.devbrackets.android.playlistcore.components.playlisthandler.DefaultPlaylistHandler
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.toolbox.util.Logger

/**
 * The default playlist handler with the app's notification: the MediaInfo is an SCMediaInfo that
 * tells podcasts and live streams apart, and the notification provider may finish building
 * asynchronously (while the artwork loads).
 */
class SCPlaylistHandler(
		context: Context,
		serviceClass: Class<out Service>,
		playlistManager: SCPlaylistManager,
		imageProvider: ImageProvider<SCMediaItem>,
		private val notificationProvider: SCPlaylistNotificationProviderInterface?
) : DefaultPlaylistHandler<SCMediaItem, SCPlaylistManager>(
		context,
		serviceClass,
		playlistManager,
		imageProvider
) {
	
	companion object {
		const val TAG = "SCPlaylistHandler"
	}
	
	override val mediaInfo = SCMediaInfo()
	
	/**
	 * The item the notification image URL belongs to. A new item starts again from its own
	 * artwork.
	 */
	private var notificationItem: SCMediaItem? = null
	
	/**
	 * Shows the artwork found for the stream's current track in the notification.
	 */
	fun notifyNotificationIconChanged(artworkURL: String) {
		Logger.d(TAG, "Notification icon changed: $artworkURL")
		// Recording the current item as the owner of this URL stops updateMediaControls from
		// replacing the artwork with the item's own.
		notificationItem = currentPlaylistItem
		mediaInfo.notificationUrl = artworkURL
		updateMediaControls()
	}
	
	/**
	 * Shows the stream's current track in the notification in place of the item's own title and
	 * description.
	 */
	fun notifyArtistChanged(artist: String, title: String) {
		Logger.d(TAG, "Artist changed: $artist - $title")
		// With no current item the track text is dropped, but the controls still refresh.
		currentPlaylistItem?.let {
			it.notificationArtist = artist
			it.notificationTitle = title
		}
		updateMediaControls()
	}
	
	override fun updateMediaControls() {
		val item = currentPlaylistItem
		// This is a reference comparison. Only a different item object, or null, restores that
		// item's artworkUrl; the same item keeps artwork pushed by notifyNotificationIconChanged.
		if (item !== notificationItem) {
			notificationItem = item
			mediaInfo.notificationUrl = item?.artworkUrl
		}
		mediaInfo.isPodcast = item?.streamingSource is PodcastEpisode
		// Anything not known to be finite counts as live, so a missing item or source gives true.
		mediaInfo.isLiveStreaming = item?.streamingSource?.isFiniteSource != true
		super.updateMediaControls()
	}
	
	override fun updateNotification() {
		val provider = notificationProvider ?: return
		// The notification is shown whenever the provider calls back, which may be after this
		// method has returned.
		provider.buildNotification(mediaInfo, mediaSession, serviceClass) { notification ->
			showNotification(notification)
		}
	}
	
	class Builder(
			private val context: Context,
			private val serviceClass: Class<out Service>,
			private val playlistManager: SCPlaylistManager,
			private val imageProvider: ImageProvider<SCMediaItem>
	) {
		private var notificationProvider: SCPlaylistNotificationProviderInterface? = null
		
		fun setNotificationProvider(notificationProvider: SCPlaylistNotificationProviderInterface): Builder {
			this.notificationProvider = notificationProvider
			return this
		}
		
		fun build(): SCPlaylistHandler = SCPlaylistHandler(
				context,
				serviceClass,
				playlistManager,
				imageProvider,
				notificationProvider
		)
	}
}
