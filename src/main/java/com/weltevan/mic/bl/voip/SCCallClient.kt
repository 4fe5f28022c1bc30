/*
 * Keeps the list of current calls. It creates outgoing and incoming SCCall objects, publishes each
 * one on callsStream and registers itself as their observer. When an observed call reaches
 * Terminated, the call is deinitialized and removed from activeCalls. Once the list is empty, any
 * completion waiting from terminateAllCalls runs once and is then cleared. activeCall is the
 * oldest call still in the list.
 */
package com.weltevan.mic.bl.voip

import com.weltevan.mic.bl.voip.engine.SCVoipEngine
import com.weltevan.toolbox.util.Logger
import io.reactivex.subjects.PublishSubject

class SCCallClient(private val voipEngine: SCVoipEngine) : SCCall.SCCallObserver() {

    /**
     * Set by terminateAllCalls. It is invoked and set to null when the last tracked call is
     * removed.
     */
    private var callsTerminationHandler: (() -> Unit)? = null

    /**
     * A PublishSubject sends only to current subscribers, so a subscriber added later does not
     * receive calls created earlier.
     */
    val callsStream: PublishSubject<SCCall>
    var activeCalls: ArrayList<SCCall> = ArrayList()

    init {
        callsStream = PublishSubject.create()
        Logger.d(TAG, "Initialised call client")
    }

    val hasCalls: Boolean get() = activeCalls.size > 0
    val activeCall: SCCall? get() {
        return if(activeCalls.size > 0) activeCalls.first() else null
    }

    /**
     * The optional voipEngine replaces the client's own engine for this call only. originalNumber
     * defaults to partner.
     */
    fun outgoingCall(partner: String, originalNumber: String = partner, configuration: SCCallConfiguration, voipEngine: SCVoipEngine? = null): SCCall {
        Logger.d(TAG, "Creating outging call to partner: $partner...")

        val call = SCCall(partner, originalNumber, false, null, configuration, voipEngine ?: this.voipEngine)
        activeCalls.add(call)
        call.addCallObserver(this)
        callsStream.onNext(call)

        Logger.d(TAG, "Creating outging call to partner: $partner... Done, callUUID: ${call.id}")
        return call
    }

    fun incomingCall(partner: String, callId: String, configuration: SCCallConfiguration): SCCall {
        Logger.d(TAG, "Creating incoming call from partner: $partner...")

        val call = SCCall(partner, partner, true, callId, configuration, this.voipEngine)
        activeCalls.add(call)
        call.addCallObserver(this)
        callsStream.onNext(call)

        Logger.d(TAG, "Creating incoming call from partner: $partner... Done, callUUID: ${call.id}")
        return call
    }

    /**
     * Runs completion at once when there are no calls. Otherwise it runs only after every call has
     * reported Terminated. A second call made before then replaces the earlier completion.
     */
    fun terminateAllCalls(completion: () -> Unit) {
        Logger.v(TAG, "Terminating all calls...")
        if (activeCalls.size == 0) {
            Logger.v(TAG, "Terminating all calls... Done: there were no active calls")
            completion()
            return
        }

        callsTerminationHandler = {
            Logger.d(TAG, "Terminating all calls... Done")
            completion()
        }
        for (call in activeCalls) {
            call.terminate()
        }
    }

    /**
     * Linear search that returns the first call whose callID matches, or null if none does.
     */
    fun callWithCallID(callID: String): SCCall? {
        for (call in activeCalls) {
            if (call.callID == callID) {
                return call
            }
        }

        return null
    }

    // MARK: - SCCallObserver

    override fun call(call: SCCall, state: SCCall.SCCallState) {

        // Switches on the call's current state, not on the state argument.
        when (call.state.callStateEnum) {
            SCCall.SCCallStateEnum.Terminated -> {
                // If the call is not in the list, indexOf gives -1 and nothing is deinitialized or
                // removed.
                val index = activeCalls.indexOf(call)
                index.takeIf { it >= 0 }?.let {
                    activeCalls[it].deinitialize()
                    activeCalls.removeAt(it)
                    activeCalls.size
                }
                // takeIf lets the handler run only when the list has just become empty; it is
                // cleared afterwards so it fires only once.
                callsTerminationHandler.takeIf { activeCalls.size == 0 }?.let {
                    it()
                    callsTerminationHandler = null
                }
            }
            SCCall.SCCallStateEnum.Active -> {

            }
            else -> Logger.e(TAG, "Ignore state: ${call.state.callStateEnum}")
        }
    }

    companion object {
        const val TAG = "SCCallClient"
    }
}
