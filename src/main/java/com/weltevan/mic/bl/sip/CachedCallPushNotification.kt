/*
 * Holds one call push notification's partner, call ID, time and status. parsePushStatus maps the
 * status text of a push to a Status.
 */
package com.weltevan.mic.bl.sip

import java.util.Date

class CachedCallPushNotification(val partner:String, val status: Status, val callID: String, val timestamp: Date) {
    companion object {
        fun parsePushStatus(value: String): Status? {
            // Matching ignores case, so "Ringing" gives RINGING, and unknown text gives null
            // instead of throwing.
            return when (value.lowercase()) {
                "hangup" -> Status.HANGUP
                "answered" -> Status.ANSWERED
                "ringing" -> Status.RINGING
                else -> null
            }
        }
    }
    enum class Status {
        RINGING,
        ANSWERED,
        HANGUP
    }
}
