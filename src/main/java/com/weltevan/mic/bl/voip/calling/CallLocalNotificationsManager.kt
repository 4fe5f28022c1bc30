/*
 * Attaches a state observer to each call announced on the shared bus whose configuration is a
 * MICCallConfiguration, and posts a missed-call notification when such a call ends as an
 * unanswered incoming call. The constructor registers the bus subscriber, so creating the shared
 * instance is what switches this on; cleanup only stops new calls from being observed.
 */
package com.weltevan.mic.bl.voip.calling

import android.os.Handler
import android.os.Looper
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

class CallLocalNotificationsManager {

    /**
     * The bus registers this holder object, whose annotated method it invokes; the same reference
     * must be passed to unregister.
     */
    private var registerBus: Any = object {
        @Subscribe
        fun receiveCallNotification(event: SCCall.CallNotification) {
            handleCall(event.call)
        }
    }

    /**
     * One observer instance is shared by every observed call.
     */
    private val callObserver = object : SCCall.SCCallObserver() {
        override fun call(call: SCCall, state: SCCall.SCCallState) {
            if (state.callStateEnum == SCCall.SCCallStateEnum.Terminated &&
                call.incoming && state.reason == SCCall.SCCallEndedReason.Unanswered) {
                // The notification is sent 2000 ms after the terminated state arrives.
                showMissedCallNotificationFrom(call.number, delay = 2000L)
            }
        }
    }

    init {
        BusProvider.getBus().register(registerBus)
    }

    private fun handleCall(call: SCCall?) {
        if (call == null) {
            Logger.e(TAG, "ERROR: Call notification doesn't contain call")
            return
        }

        // Calls built with any other configuration get no observer, so they never produce a
        // missed-call notification.
        if (call.configuration !is MICCallConfiguration) return

        call.addCallObserver(callObserver)
    }

    /**
     * Observers already attached to calls stay in place after this.
     */
    fun cleanup() {
        BusProvider.getBus().unregister(registerBus)
    }

    /**
     * The send always runs on the main thread; with the default delay of 0 it runs on a later turn
     * of the main loop, not inline.
     */
    fun showMissedCallNotificationFrom(from: String, delay: Long = 0L) {
        Handler(Looper.getMainLooper()).postDelayed({
            CallPushNotificationsManager.getInstance().sendMissedCallNotification(from)
        }, delay)
    }

    companion object {

        const val TAG = "CallLocalNotifyManager"

        val sharedInstance = CallLocalNotificationsManager()

        @JvmStatic
        fun getInstance() = sharedInstance
    }
}
