/*
 * Reads a voicemail push payload on the main thread and asks the voicemail service to show a
 * notification for its voicemail ID. Posting through a main-looper handler lets callers on any
 * thread return at once.
 */
package com.weltevan.mic.bl.voicemail

import android.os.Handler
import android.os.Looper
import com.weltevan.toolbox.util.Logger
import kotlin.jvm.JvmStatic

class VoicemailPushNotificationManager {
    private val handler: Handler = Handler(Looper.getMainLooper())

    fun handle(payload: Map<String, String>) {
        handler.post {
            Logger.d(TAG, "Handling push notification...")
            val caller = payload["from_sip"]
            val voicemailId = payload["voicemail_id"]
            val callId = payload["call_id"]

            // All three keys must be present even though only the voicemail ID is used; otherwise
            // the push is logged and dropped.
            if (caller == null || voicemailId == null || callId == null) {
                Logger.e(TAG, "Handling push notification... Failed: unknown payload format!")
                return@post
            }

            VoicemailService.sharedInstance.showNotification(voicemailId)

            Logger.d(TAG, "Handling push notification... Done")
        }
    }

    companion object {
        const val TAG = "VoicemailNotification"
        val sharedInstance = VoicemailPushNotificationManager()

        @JvmStatic
        fun getInstance() = sharedInstance
    }
}
