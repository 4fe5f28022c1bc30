/*
 * Pairs a voicemail operation with an optional message, which defaults to null.
 */
package com.weltevan.mic.event

import com.weltevan.mic.model.CoreVoicemailMessage

class VoicemailEvent(val operate: VoicemailOperateEvent, val message: CoreVoicemailMessage? = null) {
}
