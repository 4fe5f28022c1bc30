package com.weltevan.mic.bl.sip.tools

import com.weltevan.mic.bl.permissions.PermissionManager
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.bl.voip.calling.MICCallConfiguration
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent
import com.weltevan.toolbox.util.FormattingService

/**
 * A class that tracks outgoing and incoming calls
 *
 * @property call [SCCall] object related to the tracking object
 */
class CallTracking: TrackableEvent {
    /**
     * A list of failure reasons for tracking events OUTGOING_CALL_FAILED and INCOMING_CALL_FAILED
     *
     * @property value A string displayed for value
     */
    enum class FailureReason(val value: String) {
        WRONG_NUMBER_FORMAT("Wrong number format"),

        CONNECTION_FAILED("VoIP connection failed"),

        PARAM_REQUEST_FAILED("DSP Parameters request failed"),

        CALLKIT_FAILED("CallKit failed to start the call")
    }

    /**
     * A list of all available outgoing and incoming call tracking events
     */
    enum class Event {
        OUTGOING_CALL_STARTED,

        OUTGOING_CALL_GOT_CALL_ID,

        OUTGOING_CALL_FINISHED,

        OUTGOING_CALL_FAILED,

        INCOMING_CALL_STARTED,

        INCOMING_CALL_FINISHED,

        INCOMING_CALL_FAILED
    }

    /**
     * [SCCall] object related to the tracking object
     */
    val call: SCCall?

    override var name: String

    override var parameters: Map<String, Any>?

    /**
     * Creates a new instance of [CallTracking]
     *
     * @param event Tracking event [CallTracking.Event]
     * @param call [SCCall] object related to the tracking event
     * @param reason [CallTracking.FailureReason] Failure reason
     * @param number A string representation of the phone number that caused the error
     */
    constructor(
        event: Event,
        call: SCCall? = null,
        reason: FailureReason? = null,
        number: String? = null
    ) {
        this.call = call
        this.name = when (event) {
            Event.OUTGOING_CALL_STARTED -> "OutgoingCallStarted"
            Event.OUTGOING_CALL_GOT_CALL_ID -> "OutgoingCallGotCallId"
            Event.OUTGOING_CALL_FINISHED -> "OutgoingCallFinished"
            Event.OUTGOING_CALL_FAILED -> "OutgoingCallFailed"
            Event.INCOMING_CALL_STARTED -> "IncomingCallStarted"
            Event.INCOMING_CALL_FINISHED -> "IncomingCallFinished"
            Event.INCOMING_CALL_FAILED -> "IncomingCallFailed"
        }

        // Started and call-id events need a non-null call, and `!!` throws NullPointerException
        // without one. Only the failure events accept a null call.
        this.parameters = when (event) {
            Event.OUTGOING_CALL_STARTED,
            Event.OUTGOING_CALL_GOT_CALL_ID,
            Event.INCOMING_CALL_STARTED -> commonParameters(call!!)
            Event.OUTGOING_CALL_FINISHED,
            Event.INCOMING_CALL_FINISHED -> {
                // The cast holds because commonParameters builds a HashMap, so the call details
                // are added to that same map.
                val hmap = commonParameters(call!!) as HashMap<String, Any?>
                hmap["connected"] = call.details.connected
                hmap["answered"] = call.details.answered
                hmap["duration"] = FormattingService.callDurationFormatter(call.details.duration)
                hmap
            }
            Event.OUTGOING_CALL_FAILED,
            Event.INCOMING_CALL_FAILED -> {
                // A failed call may have no SCCall object; the parameters then start from an empty
                // map.
                val hmap: HashMap<String, Any?> = call?.let { commonParameters(it) as HashMap<String, Any?> } ?: HashMap()
                if (reason == FailureReason.WRONG_NUMBER_FORMAT) {
                    // A WRONG_NUMBER_FORMAT reason requires a non-null number, and it replaces any
                    // "number" taken from the call.
                    hmap["number"] = number!!
                }
                // fail_reason is always present on failure events, even when no reason was given.
                hmap["fail_reason"] = reason?.value ?: ""
                hmap
            }
        } as Map<String, Any>?
    }

    companion object {
        /**
         * Collects the parameters shared by all call tracking events
         *
         * @param call SCCall object
         */
        fun commonParameters(call: SCCall): Map<String, Any?> {
            val hmap = HashMap<String, Any?>()
            hmap["call_uuid"] = call.id
            // Subscription state is read when the event is built, not when the call began.
            hmap["user_is_subscriber"] = SubscriptionService.sharedInstance.hasSubscription()
            // call_type is added only for a MICCallConfiguration; other or null configurations
            // leave the key out.
            call.configuration?.let {
                if (it is MICCallConfiguration) {
                    hmap["call_type"] = it.callType.name
                }
            }
            hmap["mic_permission"] = PermissionManager.microphonePermissionGranted
            hmap["number"] = call.number
            // freeswitch_call_id appears only once the call has an external id.
            call.externalId?.let {
                hmap["freeswitch_call_id"] = it
            }
            return hmap
        }
    }
}
