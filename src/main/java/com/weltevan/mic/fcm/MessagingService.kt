package com.weltevan.mic.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.weltevan.mic.bl.live.LiveRemoteTuningService
import com.weltevan.mic.bl.voicemail.VoicemailPushNotificationManager
import com.weltevan.mic.bl.voip.calling.CallPushNotificationsManager
import com.weltevan.toolbox.notification.PushNotificationsService
import com.weltevan.toolbox.util.Logger

class MessagingService : FirebaseMessagingService() {
    companion object {
        private const val TAG = "MessagingService"
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.d(TAG, "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Logger.d(TAG, "Message data payload: " + remoteMessage.data)
            // Route call and voicemail pushes by the keys present in the payload
            if (remoteMessage.data.containsKey("from_sip")
                    && remoteMessage.data.containsKey("to_sip")
                    && remoteMessage.data.containsKey("call_id")) {
                CallPushNotificationsManager.getInstance().handle(remoteMessage.data)
            } else if (remoteMessage.data.containsKey("from_sip")
                    && remoteMessage.data.containsKey("voicemail_id")
                    && remoteMessage.data.containsKey("call_id")) {
                VoicemailPushNotificationManager.getInstance().handle(remoteMessage.data)
            }
            // Independent of the routing above, so one payload can reach both a call or voicemail
            // handler and live tuning.
            if (remoteMessage.data.containsKey("category")
                    && remoteMessage.data.containsKey("status")) {
                LiveRemoteTuningService.shared.handle(remoteMessage.data)
            }
            // Every data payload also reaches the generic service, whatever matched before.
            PushNotificationsService.sharedInstance.handle(remoteMessage.data)
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            val notification = remoteMessage.notification
            val body = notification!!.body
            Logger.d(TAG, "Message Notification Body: $body")
        }
    }

}
