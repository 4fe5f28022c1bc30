/*
 * Switches the reachability notification manager between in-call and idle modes. When the shared
 * instance is created, it subscribes to the call client's calls stream. For each new call it sets
 * displaying option All, registers as an observer, and, when the engine is an M5TVoipEngine,
 * replaces the state provider with one built on the engine's local address monitor. When a call
 * terminates and no calls remain, it posts a switch back to Basic and a
 * RealReachabilityNotificationsStateProvider to the main thread.
 */
package com.weltevan.mic.bl.notification

import android.os.Handler
import android.os.Looper

import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.mic.bl.voip.engine.m5t.LocalAddressReachabilityNotificationsStateProvider
import com.weltevan.mic.bl.voip.engine.m5t.M5TVoipEngine
import com.weltevan.toolbox.notification.ReachabilityNotificationManager
import com.weltevan.toolbox.notification.RealReachabilityNotificationsStateProvider
import com.weltevan.toolbox.util.Logger

class WeakNetworkNotificationsService : SCCall.SCCallObserver() {

    companion object {
        const val TAG = "WeakNetworkNotificationsService"

        val shared = WeakNetworkNotificationsService()
    }

    private val handler = Handler(Looper.getMainLooper())

    init {
        Logger.d(TAG, "Initalized")

        // callsStream is nullable; when it is null at this point, no call is ever handled by this
        // instance.
        SCVoipClient.shared.callClient.callsStream?.subscribe { call ->
            handleCall(call)
        }
    }

    private fun handleCall(call: SCCall) {
        Logger.d(TAG, "Handling call ${call.id}...")

        ReachabilityNotificationManager.shared.displayingOption = ReachabilityNotificationManager.DisplayingOption.All
        call.addCallObserver(this)
        val engine = SCVoipClient.shared.voipEngine as? M5TVoipEngine
        if (engine != null) {
            // The previous provider is deinit'ed before being replaced, and this happens again on
            // each new call.
            ReachabilityNotificationManager.shared.notificationsStateProvider?.deinit()
            ReachabilityNotificationManager.shared.notificationsStateProvider = LocalAddressReachabilityNotificationsStateProvider(engine.localAddressMonitor)
        }

        Logger.d(TAG, "Handling call  ${call.id}... Done")
    }

    override fun call(call: SCCall, state: SCCall.SCCallState) {
        if (state.callStateEnum == SCCall.SCCallStateEnum.Terminated) {
            Logger.d(TAG, "Handling terminated state for call with UUID ${call.id}...")

            // hasCalls is read when the termination arrives; while another call remains, nothing
            // is reset.
            if (!SCVoipClient.shared.callClient.hasCalls) {
                handler.post {
                    ReachabilityNotificationManager.shared.displayingOption = ReachabilityNotificationManager.DisplayingOption.Basic
                    // The type check keeps an existing real provider in place, for example when
                    // the engine was not an M5TVoipEngine and no replacement was made.
                    if (ReachabilityNotificationManager.shared.notificationsStateProvider !is RealReachabilityNotificationsStateProvider) {
                        ReachabilityNotificationManager.shared.notificationsStateProvider?.deinit()
                        ReachabilityNotificationManager.shared.notificationsStateProvider = RealReachabilityNotificationsStateProvider()
                    }
                }
            }
        }
    }
}
