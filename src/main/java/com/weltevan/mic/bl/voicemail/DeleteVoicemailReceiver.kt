/*
 * Handles the delete button of the new-voicemail notification by dismissing that notification and,
 * when the intent carries a voicemail and the delete action, asking the voicemail service's
 * persisting helper to delete the message, then tracking success or failure with the error's
 * reason.
 */
package com.weltevan.mic.bl.voicemail

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.weltevan.mic.model.CoreVoicemailMessage
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.tracking.voicemail.VoicemailTracking

class DeleteVoicemailReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val systemService: NotificationManager =
            ToolApplication.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification is cancelled before any checks, so it disappears even when the intent
        // has no message or carries a different action.
        systemService.cancel(VoicemailLocalNotificationManager.VOICEMAIL_NOTIFICATION_ID)

        val voicemail = intent?.getSerializableExtra(VoicemailLocalNotificationManager.VOICEMAIL_MESSAGE)
        if (voicemail != null &&
            intent?.getStringExtra(VoicemailLocalNotificationManager.VOICE_MAIL_ACTION)
            == VoicemailLocalNotificationManager.VOICE_MAIL_DELETE_ACTION) {

            VoicemailService.sharedInstance.persistingHelper?.delete(voicemail as CoreVoicemailMessage) {
                ToolApplication.app.endWait()

                if (it != null) {
                    VoicemailTracking(VoicemailTracking.Event.DELETE_FAILED, true, it.reason).track()
                }
                else {
                    VoicemailTracking(VoicemailTracking.Event.DELETE, true).track()
                }
            }
        }
    }
}
