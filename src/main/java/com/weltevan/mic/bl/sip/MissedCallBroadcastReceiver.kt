/*
 * On each broadcast, removes the missed-call entry keyed by the intent's notification ID from the
 * shared CallPushNotificationsManager map.
 */
package com.weltevan.mic.bl.sip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.weltevan.mic.bl.voip.calling.CallPushNotificationsManager

class MissedCallBroadcastReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        // If the intent lacks this extra, the ID is null and the removal targets a null key.
        val notificationId = intent.getStringExtra(CallPushNotificationsManager.NOTIFICATION_ID)
        (CallPushNotificationsManager.sharedInstance.missedCallNumberList as MutableMap<String?, ArrayList<Int>>).remove(notificationId)
    }
}
