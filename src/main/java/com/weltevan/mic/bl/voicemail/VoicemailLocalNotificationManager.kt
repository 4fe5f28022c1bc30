/*
 * Builds and posts the new-voicemail notification. Each button gets its own pending intent
 * carrying the serialized message and an action code: tap, call back and the wearable action open
 * the tab bar activity, while delete goes to DeleteVoicemailReceiver. The shown name falls back
 * from the given callerName to the contact name for the caller number, then the message's own
 * caller name, then an empty string. The companion constants define the extra keys and action
 * values that the receiver and activity read back.
 */
package com.weltevan.mic.bl.voicemail

import android.app.PendingIntent
import android.content.Intent
import com.weltevan.mic.R
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.bl.sip.MissedCallBroadcastReceiver
import com.weltevan.mic.model.CoreVoicemailMessage
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.util.NotificationHelper
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.Logger

class VoicemailLocalNotificationManager {
    private val notificationHelper: NotificationHelper = NotificationHelper(ToolApplication.app)

    fun showNewVoicemailNotification(callerName: String?, message: CoreVoicemailMessage) {
        Logger.d(TAG, "Showing `New voicemail from ${message.callerName}` local notification")

        // Without an entity ID no request codes can be derived, so nothing is shown.
        if (message.entityID == null) {
            return
        }

        val clickIntent = Intent(ToolApplication.app, MICTabBarActivity::class.java)
        clickIntent.run {
            this.putExtra(VOICEMAIL_MESSAGE, message)
            this.putExtra(VOICE_MAIL_NOTIFICATION, true)
            this.putExtra(VOICE_MAIL_ACTION, VOICE_MAIL_PLAY_ACTION)
        }
        // Request codes are the entity ID's hash plus 0 to 4 so the five pending intents stay
        // distinct; Android treats intents differing only in extras as equal, so shared codes
        // would reuse one PendingIntent. A hash of 100 gives 100 tap, 101 callback, 102 delete,
        // 103 wearable, 104 broadcast.
        val clickPendingIntent = PendingIntent.getActivity(ToolApplication.app, message.entityID!!.hashCode(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val callbackIntent = Intent(ToolApplication.app, MICTabBarActivity::class.java)
        callbackIntent.run {
            this.putExtra(VOICEMAIL_MESSAGE, message)
            this.putExtra(VOICE_MAIL_NOTIFICATION, true)
            this.putExtra(VOICE_MAIL_ACTION, VOICE_MAIL_CALLBACK_ACTION)
        }
        val callbackPendingIntent = PendingIntent.getActivity(ToolApplication.app, message.entityID!!.hashCode() + 1, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val actionIntent = Intent(ToolApplication.app, DeleteVoicemailReceiver::class.java)
        actionIntent.run {
            this.putExtra(VOICEMAIL_MESSAGE, message)
            this.putExtra(VOICE_MAIL_NOTIFICATION, true)
            this.putExtra(VOICE_MAIL_ACTION, VOICE_MAIL_DELETE_ACTION)
        }

        // FLAG_CANCEL_CURRENT replaces any older delete intent with this code, while tap and
        // callback use FLAG_UPDATE_CURRENT and only refresh their extras.
        val actionPendingIntent = PendingIntent.getBroadcast(ToolApplication.app, message.entityID!!.hashCode() + 2, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT)

        val intentWearablePlay = Intent(ToolApplication.app, MICTabBarActivity::class.java)
        intentWearablePlay.run {
            this.putExtra(VOICEMAIL_MESSAGE, message)
            this.putExtra(VOICE_MAIL_NOTIFICATION, true)
            this.putExtra(VOICE_MAIL_ACTION, VOICE_MAIL_OPEN_ACTION)
        }
        val pendingIntentWearablePlay = PendingIntent.getActivity(ToolApplication.app, message.entityID!!.hashCode() + 3, intentWearablePlay, PendingIntent.FLAG_CANCEL_CURRENT)

        val broadcastPending = PendingIntent.getBroadcast(ToolApplication.app, message.entityID!!.hashCode() + 4, Intent(ToolApplication.app, MissedCallBroadcastReceiver::class.java), PendingIntent.FLAG_CANCEL_CURRENT)

        // One id for the new-voicemail notification: the tab bar and the delete action dismiss it
        // by this id.
        notificationHelper.sendNotification(
            VOICEMAIL_NOTIFICATION_ID,
            ToolApplication.app.getString(R.string.voicemail_notification),
            callerName ?: message.callerNumber?.let { ContactsService.sharedInstance.contactName(it) } ?: message.callerName ?: "",
            true,
            false,
            pendingIntentWearablePlay,
            clickPendingIntent,
            callbackPendingIntent,
            actionPendingIntent,
            broadcastPending)
    }

    companion object {
        /**
         * Single instance whose notification helper is created once with the application context.
         */
        val shared = VoicemailLocalNotificationManager()
        const val TAG = "VoicemailLocalNotificationManager"
        const val VOICE_MAIL_NOTIFICATION = "voicemailNotification"
        const val VOICE_MAIL_ACTION = "VoicemailAction"
        const val VOICEMAIL_MESSAGE = "VoicemailMessage"
        const val VOICE_MAIL_PLAY_ACTION = "VoicemailPlayAction"
        const val VOICE_MAIL_CALLBACK_ACTION = "VoicemailCallbackAction"
        const val VOICE_MAIL_DELETE_ACTION = "VoicemailDeleteAction"
        const val VOICE_MAIL_OPEN_ACTION = "VOICE_MAIL_OPEN_ACTION"
        /**
         * A fixed id means a newer voicemail notification replaces the previous one instead of
         * stacking.
         */
        const val VOICEMAIL_NOTIFICATION_ID = 991
    }
}
