/*
 * Derives a notification state from NetworkStatusProvider and republishes it whenever a
 * NetworkEvent arrives on the shared Otto bus. The state is computed once at construction and
 * again on each event. The event's contents are ignored and the network status is queried afresh.
 * Subscribers see only actual changes because the stream applies distinctUntilChanged, and deinit
 * unregisters the provider from the bus.
 */
package com.weltevan.toolbox.notification

import com.weltevan.toolbox.event.NetworkEvent
import com.weltevan.toolbox.network.NetworkStatusEnum
import com.weltevan.toolbox.network.NetworkStatusProvider
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.Variable
import com.squareup.otto.Subscribe

import io.reactivex.Observable

class RealReachabilityNotificationsStateProvider : ReachabilityNotificationStateProvider {
    companion object {
        const val TAG = "RealReachabilityNotificationsStateProvider"
    }

    /**
     * Holds None only until init overwrites it with a computed state.
     */
    private val _state = Variable(ReachabilityNotificationManager.NotificationsState.None)
    override val state: ReachabilityNotificationManager.NotificationsState
        get() = _state.get()
    override val stateStream: Observable<ReachabilityNotificationManager.NotificationsState>
        get() = _state.asObservable().distinctUntilChanged()

    init {
        // Computed before registering, so the value is a real status before any event handler can
        // run.
        this._state.set(this.defineNotificationsState())
        BusProvider.bus.register(this)
    }

    override fun deinit() {
        try {
            BusProvider.bus.unregister(this)
        } catch (e: Exception) {
            Logger.w(TAG, "Unregister bus failed")
        }

    }

    @Subscribe
    fun onReceiveNetworkEvent(@Suppress("UNUSED_PARAMETER") event: NetworkEvent) {
        this.handleReachabilityChanged()
    }

    private fun handleReachabilityChanged() {
        Logger.d(TAG, "Handling real reachability changed...")
        this._state.set(this.defineNotificationsState())
        Logger.d(TAG, "Handling real reachability changed... Done")
    }

    /**
     * A weak network wins over every other check. Any status other than NotReachable counts as
     * Connected, so this never returns None.
     */
    private fun defineNotificationsState(): ReachabilityNotificationManager.NotificationsState {
        Logger.d(TAG, "Defining notifications state...")
        val result = if (NetworkStatusProvider.isOnWeakNetwork()) {
            ReachabilityNotificationManager.NotificationsState.WeakConnection
        } else if (NetworkStatusProvider.getCurrentNetworkStatus() == NetworkStatusEnum.NotReachable) {
            ReachabilityNotificationManager.NotificationsState.NoConnection
        } else {
            ReachabilityNotificationManager.NotificationsState.Connected
        }
        Logger.d(TAG, "Defining notifications state... Done: $result")
        return result
    }
}
