/*
 * Media info extended with podcast, live-streaming (default true) and notification URL fields.
 */
package com.weltevan.streaming.bl.player.playlist_core

import com.devbrackets.android.playlistcore.data.MediaInfo

class SCMediaInfo : MediaInfo() {
	
	var isPodcast = false
	var isLiveStreaming = true
	var notificationUrl: String? = null
}
