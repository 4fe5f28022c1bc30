/*
 * Carries one voicemail message that has been added; never null.
 */
package com.weltevan.mic.event

import com.weltevan.mic.model.CoreVoicemailMessage

class VoicemailAddEvent(val message: CoreVoicemailMessage) {
}
