/*
 * Wraps a VMGreeting as a playable voicemail, reading its length, timestamp, playback id and
 * default flag once at construction.
 */
package com.weltevan.mic.model

import com.weltevan.mic.bl.voicemail.VoicemailListener
import com.weltevan.toolbox.model.VMGreeting
import com.weltevan.toolbox.util.FormattingService
import java.util.Date

class CustomGreeting(greeting: VMGreeting) : VoicemailListener.PlayableVoicemail {
	override var playbackIdentifier: String? = null
		get() = playbackId
	var length: Long? = null
	var timestamp: Date? = null
	private var isDefault = false
	private var playbackId: String? = null
	/**
	 * Formats timestamp anew on every read; the initial empty value is never returned.
	 */
	var formattedDate = ""
		get() = FormattingService.dateFormatterWithFormat("dd MMM yyyy 'at' h:mm a").format(timestamp)

	var duration: Long = 0
		get() = if (length != null) length!! else 0

	init {
		isDefault = greeting.isDefault == true
		length = greeting.length
		playbackId = greeting.playbackId
		timestamp = greeting.timestamp
	}
}
