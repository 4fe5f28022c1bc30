package com.weltevan.mic.fcm

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.weltevan.toolbox.notification.PushNotificationsService
import com.weltevan.toolbox.util.Logger

class InstanceIdService : FirebaseInstanceIdService() {
    companion object {
        private const val TAG = "InstanceIdService"
    }

    /**
     * Called when the InstanceID token is updated.
     */
    override fun onTokenRefresh() {
        // token may be null; that case unregisters the device instead of registering it.
        val token = FirebaseInstanceId.getInstance().token
        sendRegistrationToServer(token)
    }

    /**
     * Registers the device for push notifications, or unregisters it when there is no token.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String?) {
        Logger.d(TAG, "Updating token...")
        // Only the token's presence is checked; its value is not passed to the service.
        if (token != null) {
            PushNotificationsService.sharedInstance.registerDeviceEntity()
        } else {
            PushNotificationsService.sharedInstance.unregisterDeviceEntity()
        }
        Logger.d(TAG, "Updating token... Done")
    }

}
