/*
 * Turns each batch of local-address ping results into a reachability notification state and
 * publishes it. The subscription to the monitor's ping stream starts at construction and feeds
 * handlePingStream, which writes the result into a Variable. Readers either poll that value
 * through state or observe it through stateStream. deinit disposes the subscription, after which
 * the state stops changing.
 */
package com.weltevan.mic.bl.voip.engine.m5t

import com.weltevan.mic.bl.addressTools.LocalAddressMonitor
import com.weltevan.toolbox.network.NetworkStatusProvider
import com.weltevan.toolbox.notification.ReachabilityNotificationManager
import com.weltevan.toolbox.notification.ReachabilityNotificationStateProvider
import com.weltevan.toolbox.util.NetworkUtil
import com.weltevan.toolbox.util.Variable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class LocalAddressReachabilityNotificationsStateProvider(localAddressMonitor: LocalAddressMonitor) : ReachabilityNotificationStateProvider {

    private var _state = Variable(ReachabilityNotificationManager.NotificationsState.None)

    override val state get() = _state.get()

    override val stateStream: Observable<ReachabilityNotificationManager.NotificationsState>
        get() {
            // distinctUntilChanged makes repeated writes of the same state, which handlePingStream
            // does on every batch, emit only once to observers.
            return _state.asObservable().distinctUntilChanged()
        }

    /**
     * Age limit in milliseconds for a failed ping to still count against an otherwise successful
     * connection.
     */
    private val weakNetworkThresholdDelay = 5000L
    var disposable: io.reactivex.disposables.Disposable

    init {
        // Runs for every ping list the monitor emits, until deinit disposes it.
        disposable = localAddressMonitor.pingStream.subscribe { handlePingStream(it) }
    }

    override fun deinit() {
        disposable.dispose()
    }

    private fun handlePingStream(pingStream: List<LocalAddressMonitor.PingInfo>) {
        // An empty batch keeps whatever state was set before, including the initial None.
        if (pingStream.isEmpty()) return

        val state: ReachabilityNotificationManager.NotificationsState
        if (pingStream.last().success) {
            // Any failed ping within the weak network threshold counts as 'Weak'

            var failedPings = pingStream.filter {
                // Math.abs measures distance from now in either direction: a failure 3000 ms ago
                // is kept, one 6000 ms ago is dropped.
                !it.success && !(Math.abs(System.currentTimeMillis() - it.timestamp) > weakNetworkThresholdDelay)
            }

            // Connected needs no recent failures, plus either the WeakConnection state not being
            // among the displayed states or the network not being reported weak; otherwise it is
            // WeakConnection.
            state = if (failedPings.isEmpty() &&
                    (!ReachabilityNotificationManager.shared.displayingOption.notificationStates.contains(ReachabilityNotificationManager.NotificationsState.WeakConnection) ||
                            !NetworkStatusProvider.isOnWeakNetwork())
            ) {
                ReachabilityNotificationManager.NotificationsState.Connected
            } else {
                ReachabilityNotificationManager.NotificationsState.WeakConnection
            }
        } else {
            // When the last ping failed, it is NoConnection only if the device has no network and
            // the same weak-network condition does not apply; otherwise WeakConnection.
            state = if (!NetworkUtil.isNetworkAvailable() &&
                    (!ReachabilityNotificationManager.shared.displayingOption.notificationStates.contains(ReachabilityNotificationManager.NotificationsState.WeakConnection) ||
                            !NetworkStatusProvider.isOnWeakNetwork())
            ) {
                ReachabilityNotificationManager.NotificationsState.NoConnection
            } else {
                ReachabilityNotificationManager.NotificationsState.WeakConnection
            }
        }

        _state.set(state)
    }
}
