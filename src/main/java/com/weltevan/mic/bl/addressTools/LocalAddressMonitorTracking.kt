/*
 * Builds a tracking event for the local address monitor. The constructor maps each Event to a
 * fixed event name. For SET_MONITORING_ADDRESS and PING_FAILED only, it also attaches parameters
 * holding the address and, while calls exist, the IDs of the active calls.
 */
package com.weltevan.mic.bl.addressTools

import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class LocalAddressMonitorTracking(event: LocalAddressMonitorTracking.Event, address: LocalAddress? = null) : TrackableEvent() {

    enum class Event {
        STARTED_MONITORING,
        STOPPED_MONITORING,
        SET_MONITORING_ADDRESS,
        FAILED_TO_FIND_ADDRESS,
        PING_FAILED
    }

    final override var name: String
    /**
     * Stays null for every event except SET_MONITORING_ADDRESS and PING_FAILED.
     */
    override var parameters: Map<String, Any>? = null

    init {
        name = when (event) {
            LocalAddressMonitorTracking.Event.STARTED_MONITORING            -> "LocalAddressMonitorStarted"
            LocalAddressMonitorTracking.Event.STOPPED_MONITORING            -> "LocalAddressMonitorStopped"
            LocalAddressMonitorTracking.Event.SET_MONITORING_ADDRESS        -> "LocalAddressMonitorSetAddress"
            LocalAddressMonitorTracking.Event.FAILED_TO_FIND_ADDRESS        -> "LocalAddressMonitorFailedToFindAddress"
            LocalAddressMonitorTracking.Event.PING_FAILED                   -> "LocalAddressMonitorReportedFailedPing"
        }


        when (event) {
            Event.SET_MONITORING_ADDRESS,
            Event.PING_FAILED -> {
                this.parameters = HashMap<String, Any>().apply {
                    // A null address is stored as an empty string rather than left out.
                    this["address"] = address?.toString() ?: ""


                    // call_uuids is added only while the call client reports calls; the IDs are
                    // joined with ", ", so two calls with ids a and b give "a, b".
                    if (SCVoipClient.shared.callClient.hasCalls) {
                        this["call_uuids"] = SCVoipClient.shared.callClient.activeCalls.map { call -> call.id }.joinToString(prefix = "", postfix = "", separator = ", ")
                    }
                }
            }
            else -> {}
        }
    }
}
