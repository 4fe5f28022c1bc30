/*
 * Moves the M5T engine onto a new local listen address whenever the monitored address changes. It
 * subscribes to the monitor's address stream at construction. For each new non-empty address, it
 * holds the active calls and unregisters. It then reconfigures with that address and the DNS list,
 * and finally hands the calls over. Every outcome, success or failure at either step, ends by
 * releasing the held calls.
 */
package com.weltevan.mic.bl.voip.engine.m5t

import com.weltevan.mic.bl.addressTools.DnsAddresses
import com.weltevan.mic.bl.addressTools.LocalAddress
import com.weltevan.mic.bl.addressTools.LocalAddressMonitor
import com.weltevan.sce.M5TApplicationHandlerWrapper
import com.weltevan.sce.M5TApplicationState
import com.weltevan.toolbox.util.Logger
import io.reactivex.disposables.Disposable

class M5TNetworkStateHandler(val m5t: M5TApplicationHandlerWrapper, val localAddressMonitor: LocalAddressMonitor) {

    /**
     * Holds the address subscription that is created in init.
     */
    var disposable: Disposable

    init {
        // Empty addresses are removed before the duplicate check, so the sequence A, empty, A
        // causes only one switch to A.
        disposable = localAddressMonitor.addressStream
                .filter { it != LocalAddress.empty }
                .distinctUntilChanged()
                .subscribe { performSwitch(it) }
    }

    private fun performSwitch(address: LocalAddress) {
        Logger.d(TAG, "Performing switch to address: $address...")

        // States compare by numeric value: anything at or below Initialized, or an engine that is
        // unconfiguring, means there is no configuration to move.
        if (m5t.state.value <= M5TApplicationState.Initialized.value || m5t.state.value == M5TApplicationState.Unconfiguring.value) {
            Logger.d(TAG, "Performing switch to address: $address... Skipped: Engine not configured")
            return
        }

        // Calls are retained before unregistering so they survive the reconfiguration; each branch
        // below releases them.
        m5t.retainActiveCalls()

        Logger.d(TAG, "Performing switch to address: $address... Unregistering...")
        m5t.unregister(true) { unregistered ->
            if (unregistered) {
                Logger.d(TAG, "Performing switch to address: $address... Unregistration done")
                Logger.d(TAG, "Performing switch to address: $address... Configuring...")

                // Runs only after a successful unregistration, using the new address plus the full
                // DNS list.
                m5t.configureWithListenAddress(address.address, DnsAddresses.all) { configurationSucceeded ->
                    if (configurationSucceeded) {
                        Logger.d(TAG, "Performing switch to address: $address... Configuration done")

                        M5TTracking(M5TTracking.Event.SWITCHED_ADDRESS, address = address).track()

                        // Active calls are moved onto the new configuration before the retained
                        // references are released.
                        m5t.replaceActiveCalls()

                        Logger.d(TAG, "Performing switch to address: $address... Done")

                        m5t.releaseRetainedCalls()
                    } else {
                        Logger.d(TAG, "Performing switch to address: $address... Configuration failed")
                        M5TTracking(M5TTracking.Event.DID_FAIL_TO_SWITCH_ADDRESS, address = address).track()

                        m5t.releaseRetainedCalls()
                    }
                }
            } else {
                Logger.d(TAG, "Performing switch to address: $address... Unregistration failed")

                m5t.releaseRetainedCalls()
            }
        }

        Logger.d(TAG, "Performing switch to address: $address... Exit")
    }

    companion object {
        const val TAG = "M5TNetworkStateHandler"
    }
}
