/*
 * Stops DSP parameter reloads from running during calls by listening on the shared event bus. A
 * login or relogin posts a check to the main looper five seconds later, and that check reloads
 * only if the VoIP client reports no calls. Logout and incoming or outgoing call notifications ask
 * the synchronizer to cancel any scheduled reload.
 */
package com.weltevan.mic.bl.sync

import android.os.Handler
import android.os.Looper
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.shared.dsp.DspService
import com.weltevan.toolbox.event.LoginEvent
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

class DspParamsSyncService {
    companion object {
        const val TAG: String = "DspParamsSyncService"

        /**
         * Creating this instance registers both listeners on the bus, and they stay registered
         * until deinit is called.
         */
        val shared = DspParamsSyncService()

        /**
         * A null synchronizer makes this a no-op, and a call that started during the delay
         * suppresses the reload.
         */
        private fun reloadIfNoCalls() {
            if (!SCVoipClient.shared.callClient.hasCalls) {
                val synchronizer = DspService.shared.synchronizer
                synchronizer?.reload()
            }
        }
    }

    /**
     * Otto throws when unregistering an object that is not registered, so call this only once per
     * instance.
     */
    fun deinit() {
        BusProvider.bus.unregister(this.loginBus)
        BusProvider.bus.unregister(this.callBus)
    }

    private val loginBus = object {
        @Subscribe
        fun onReceiveLoginEvent(event: LoginEvent) {
            when (event) {
                LoginEvent.UserDidLoginNotification -> this@DspParamsSyncService.handleLogin()
                LoginEvent.UserDidReloginNotification -> this@DspParamsSyncService.handleLogin()
                LoginEvent.UserDidLogoutNotification -> this@DspParamsSyncService.handleLogout()
                else -> {
                    Logger.d(TAG, "Ignore LoginEvent $event")
                }
            }
        }
    }

    private val callBus = object {
        @Subscribe
        fun onReceiveCallNotificationEvent(notification: SCCall.CallNotification) {
            // Call notifications of any other type are ignored.
            when (notification.callType) {
                SCCall.CallNotification.CallType.IncomingCallNotification -> this@DspParamsSyncService.handleCall(notification)
                SCCall.CallNotification.CallType.OutgoingCallNotification -> this@DspParamsSyncService.handleCall(notification)
                else -> {}
            }
        }
    }

    /**
     * Kotlin runs initializers in textual order, so this block must stay below loginBus and
     * callBus, or it would register null.
     */
    init {
        Logger.d(TAG, "Initalized")
        BusProvider.bus.register(this.loginBus)
        BusProvider.bus.register(this.callBus)
    }

    private fun handleLogin() {
        Logger.d(TAG, "Handling login...")
        // check after 5 seconds
        Handler(Looper.getMainLooper()).postDelayed({
            DspParamsSyncService.reloadIfNoCalls()
        }, 5_000)
        Logger.d(TAG, "Handling login... Done")
    }

    private fun handleLogout() {
        // cancel scheduled reload, if any
        val synchronizer = DspService.shared.synchronizer
        synchronizer?.cancelReload()
    }

    private fun handleCall(notification: SCCall.CallNotification) {
        Logger.d(TAG, "Handling call notification...")
        // cancel scheduled reload, if any
        val synchronizer = DspService.shared.synchronizer
        synchronizer?.cancelReload()
        Logger.d(TAG, "Handling call notification... Done")
    }
}
