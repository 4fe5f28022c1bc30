/*
 * A playlist manager that owns one SCAudioApi and adds it to its media players. On construction it
 * publishes itself as a global instance. It forwards frame-observer and metadata-listener
 * registrations to that player.
 */
package com.weltevan.streaming.bl.player.playlist_core

import android.app.Application
import com.devbrackets.android.playlistcore.manager.ListPlaylistManager
import java.nio.ByteBuffer

class SCPlaylistManager(application: Application) : ListPlaylistManager<SCMediaItem>(
		application,
		SCMediaService::class.java
) {
	
	@Suppress("MemberVisibilityCanBePrivate", "WeakerAccess")
	companion object {
		/**
		 * Set in init, so reading it before any manager is constructed throws, and a later manager
		 * replaces an earlier one.
		 */
		lateinit var instance: SCPlaylistManager private set
	}
	
	private val audioApi = SCAudioApi(application.applicationContext)

	private var metadataListener: MetadataListener? = null
	
	/**
	 * Passing null clears the observer; otherwise the player calls the closure with the buffers,
	 * frame count, sample rate and channel count.
	 */
	fun registerAudioframeObserver(closure: ((List<ByteBuffer>, Int, Int, Int) -> Unit)?) {
		audioApi.frameObserverClosure = closure
	}
	
	/**
	 * Setup the available media players for the manager to use
	 * when playing the media items.
	 */
	init {
		instance = this
		this.mediaPlayers.add(audioApi)
	}
	
	fun registerMetadataListener(metadataListener: MetadataListener) {
		// Replaces any listener set earlier; the player passes it each non-null ICY stream title.
		audioApi.setMetadataListener(metadataListener)
	}

	inner class MetadataListenerImpl : MetadataListener {
		override fun onMetadata(metadata: String) {
			metadataListener?.onMetadata(metadata)
		}
	}
}
