/*
 * Receives each stream title string that the audio player reports.
 */
package com.weltevan.streaming.bl.player.playlist_core

interface MetadataListener {
	fun onMetadata(metadata: String)
}
