/*
 * Adapts a streaming source to a playlist item. Most fields are read from the wrapped source on
 * each access. The id, album, media type and download state are fixed constants.
 */
package com.weltevan.streaming.bl.player.playlist_core

import com.devbrackets.android.playlistcore.api.PlaylistItem
import com.weltevan.streaming.bl.sources.model.StreamingPlayableSource
import java.io.Serializable

class SCMediaItem : PlaylistItem, Serializable {
	
	val streamingSource: StreamingPlayableSource
	
	constructor(streamingSource: StreamingPlayableSource) : super() {
		this.streamingSource = streamingSource
	}
	
	val shortDescription: String?
		get() = streamingSource.shortDescription
	
	/**
	 * Every item reports id 0, so ids cannot tell items apart.
	 */
	override val id: Long get() = 0L
	override val mediaUrl: String? get() = streamingSource.streamURL
	override val thumbnailUrl: String? get() = streamingSource.imageURL
	override val artworkUrl: String? get() = streamingSource.imageURL
	override val title: String? get() = streamingSource.title
	/**
	 * Artist repeats the short description, the same value that shortDescription returns.
	 */
	override val artist: String? get() = streamingSource.shortDescription
	override val album: String? get() = null
	// 1 is the audio media type
	override val mediaType: Int get() = 1
	/**
	 * Never downloaded, so SCAudioApi always plays mediaUrl rather than downloadedMediaUri.
	 */
	override val downloaded: Boolean get() = false
	override val downloadedMediaUri: String? get() = null
	
	var notificationTitle: String? = null
	var notificationArtist: String? = null
}
