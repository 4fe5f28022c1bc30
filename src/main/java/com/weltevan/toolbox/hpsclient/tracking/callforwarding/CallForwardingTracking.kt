/*
 * Turns a call-forwarding flow or hint event, plus a carrier string and an optional error, into a
 * tracking name and parameter map. Both are chosen by when expressions on the event and fixed at
 * construction. Callers pass the carrier, or the user's answer for the hint-closed case.
 */
package com.weltevan.toolbox.hpsclient.tracking.callforwarding

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class CallForwardingTracking(event: Event, carrier: String, error: Error = Error()): TrackableEvent() {
    override var name: String = when (event) {
        Event.FLOW_STARTED -> "CallForwardingFlowStarted"
        Event.FLOW_FINISHED -> "CallForwardingFlowFinished"
        Event.FLOW_CANCELLED -> "CallForwardingFlowCancelled"
        Event.FLOW_FAILED -> "CallForwardingFlowFailed"
        Event.INVALID_CARRIER_DATA -> "CallForwardingInvalidCarrierData"
        Event.UNSUPPORTED_CARRIER -> "CallForwardingUnsupportedCarrier"
        Event.HINT_SHOWN -> "CallForwardingHintShown"
        Event.HINT_CLOSED -> "CallForwardingHintClosed"
    }

    /**
     * Every flow and carrier event reports the carrier, only FLOW_FAILED adds the error's
     * localized message, and HINT_SHOWN sends no parameters at all.
     */
    override var parameters: Map<String, Any>? = when (event) {
        Event.FLOW_STARTED -> hashMapOf(
            "carrier" to carrier
        )
        Event.FLOW_FINISHED -> hashMapOf(
            "carrier" to carrier
        )
        Event.FLOW_CANCELLED -> hashMapOf(
            "carrier" to carrier
        )
        Event.FLOW_FAILED -> hashMapOf(
            "carrier" to carrier,
            "error" to error.localizedMessage
        )
        Event.INVALID_CARRIER_DATA -> hashMapOf(
            "carrier" to carrier
        )
        Event.UNSUPPORTED_CARRIER -> hashMapOf(
            "carrier" to carrier
        )
        Event.HINT_SHOWN -> null
        // For this event the carrier argument carries the user's answer
        Event.HINT_CLOSED -> hashMapOf(
            "answer" to carrier
        )
    }

    /**
     * A new constant needs a branch in both when expressions above, since they are used as values
     * and must be exhaustive.
     */
    enum class Event {
        HINT_SHOWN,
        HINT_CLOSED,
        FLOW_STARTED,
        FLOW_FINISHED,
        FLOW_CANCELLED,
        FLOW_FAILED,
        INVALID_CARRIER_DATA,
        UNSUPPORTED_CARRIER
    }
}
