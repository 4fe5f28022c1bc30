/*
 * Turns call lifecycle notifications into CallTracking events and sends them with track(). A new
 * call arrives as a CallNotification on the shared bus, and handleCall registers the service as an
 * observer of that call and records a started event. Later callbacks on the same call record a
 * finished or failed event when it terminates, and a call-id event when an outgoing call gets its
 * external id. The single sharedInstance registers with the bus as soon as it is created.
 */
package com.weltevan.mic.bl.sip.tools

import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

class CallTrackingService: SCCall.SCCallObserver() {

    private var registerBus: Any = object {
        @Subscribe
        fun receiveCallNotification(event: SCCall.CallNotification) {
            handleCall(event.call)
        }
    }
    init {
        BusProvider.getBus().register(registerBus)
    }

    private fun handleCall(call: SCCall?) {
        Logger.d(TAG, "Handling call ${call?.id}...")
        // A notification without a call is logged and dropped, so no observer is added and nothing
        // is tracked.
        if (call == null) {
            Logger.e(TAG, "Handling call Failed... " + "call is null")
            return
        }
        // Without this registration the service would get none of the later state or external id
        // callbacks for this call, and only the started event would be tracked.
        call.addCallObserver(this)
        if (call.incoming) {
            CallTracking(CallTracking.Event.INCOMING_CALL_STARTED, call).track()
        } else {
            CallTracking(CallTracking.Event.OUTGOING_CALL_STARTED, call).track()
        }
        Logger.d(TAG, "Handling call " + call.id + "... Done")
    }

    /**
     * Stops delivery of new call notifications only; observers already added to calls stay in
     * place, so their terminate and external id events are still tracked.
     */
    fun cleanup() {
        BusProvider.getBus().unregister(registerBus)
    }

    override fun call(call: SCCall, state: SCCall.SCCallState) {
        Logger.d(TAG, "Handling call notification for call with UUID ${call.id}...")
        when (state.callStateEnum) {
            SCCall.SCCallStateEnum.Terminated -> {
                // Only these three ended reasons count as failures, and every other reason maps to
                // null and produces a finished event. None of them is WRONG_NUMBER_FORMAT, so the
                // constructor never needs a number argument here.
                val failureReason: CallTracking.FailureReason? = when (state.reason) {
                    SCCall.SCCallEndedReason.ConnectionFailed -> {
                        CallTracking.FailureReason.CONNECTION_FAILED
                    }
                    SCCall.SCCallEndedReason.CallKitFailed -> {
                        CallTracking.FailureReason.CALLKIT_FAILED
                    }
                    SCCall.SCCallEndedReason.ParamsRequestFailed -> {
                        CallTracking.FailureReason.PARAM_REQUEST_FAILED
                    }
                    else -> null
                }
                if (call.incoming) {
                    if (failureReason != null) {
                        CallTracking(
                            CallTracking.Event.INCOMING_CALL_FAILED,
                            call,
                            failureReason
                        ).also { it.track() }
                    } else {
                        CallTracking(CallTracking.Event.INCOMING_CALL_FINISHED, call)
                            .also { it.track() }
                    }
                } else {
                    if (failureReason != null) {
                        CallTracking(
                            CallTracking.Event.OUTGOING_CALL_FAILED,
                            call, failureReason
                        ).also { it.track() }
                    } else {
                        CallTracking(CallTracking.Event.OUTGOING_CALL_FINISHED, call)
                            .also { it.track() }
                    }
                }
            }
            else -> {
                // Non-terminal states produce no tracking event.
                Logger.d(TAG, "Ignore this state: " + state.callStateEnum)
            }
        }
        Logger.d(TAG, "Handling call notification for call with UUID " + call.id + "... Done")
    }

    override fun call(call: SCCall, externalId: String) {
        Logger.d(TAG, "Handling updated external id for call UUID " + call.id + "...")
        // Only outgoing calls send the call-id event; for incoming calls this method just logs.
        if (!call.incoming) {
            CallTracking(CallTracking.Event.OUTGOING_CALL_GOT_CALL_ID, call).track()
        }
        Logger.d(TAG, "Handling updated external id for call UUID " + call.id + "... Done")
    }

    companion object {
        private const val TAG = "CallTrackingService"
        /**
         * Creating this instance runs init, which registers it with the bus; a second instance
         * would add a second subscriber and track each call twice.
         */
        val sharedInstance = CallTrackingService()
    }
}
