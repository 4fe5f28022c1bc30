/*
 * Records every state change of a call with a timestamp, so that start, answer and end times,
 * duration and end reason can be worked out. The constructor seeds the event list with the initial
 * Calling state and subscribes as an observer, and each later callback adds an event. One lock
 * guards all reads and writes of the list. Each derived value looks for the earliest event of the
 * relevant state.
 */
package com.weltevan.mic.bl.voip

import com.weltevan.toolbox.util.FormattingService
import com.weltevan.toolbox.util.Logger
import java.util.Date

class SCCallDetails(val call: SCCall) : SCCall.SCCallObserver() {

    class SCCallLifecycleEvent(val state: SCCall.SCCallState, val date: Date = Date()) {
        override fun toString(): String {
            return "state: $state, timestamp: ${FormattingService.dateFormatterWithFormat("yyyy-MM-dd HH:mm:ss").format(date.time)}"
        }
    }

    private val lifecycleEvents: MutableList<SCCallLifecycleEvent> = ArrayList()
    /**
     * Gives the first event's date when that event is Calling. Otherwise it logs and returns the
     * current time, so the value changes on every read.
     */
    var startDate: Date = Date()
        get() {
            synchronized(lock) {

                return if (lifecycleEvents.size == 0 || lifecycleEvents.size > 0 && lifecycleEvents.first().state.callStateEnum != SCCall.SCCallStateEnum.Calling) {
                    Logger.e(TAG, "Start date getter failure for call with UUID ${call.id}: \"calling\" state wasn't found in lifecycle")
                    Date()
                } else {
                    lifecycleEvents.first().date
                }
            }
        }
    private var answeredDate: Date? = null
    private var endDate: Date? = null

    /**
     * Example: answered at 10:00:05 and terminated at 10:00:35 gives 30000 ms. A call never
     * answered gives 0, and a call still running grows with the current time.
     */
    var duration: Long = 0
        get() {
            val endTime = getEndDate()?.time ?: Date().time
            val startTime = getAnsweredDate()?.time ?: endTime
            return endTime - startTime
        }
    /**
     * null until a Terminated event has been recorded.
     */
    var endedReason: SCCall.SCCallEndedReason? = null
        get() {
            synchronized(lock) {
                return lifecycleEvents.firstOrNull { it.state.callStateEnum == SCCall.SCCallStateEnum.Terminated }?.state?.reason
            }
        }

    /**
     * This property is declared before the init block, so it is already set when init and the
     * observer callback use it.
     */
    private val lock = Object()

    val answered: Boolean get() = synchronized(lock) { lifecycleEvents.any { it.state.callStateEnum == SCCall.SCCallStateEnum.Active } }
    val connected: Boolean get() = synchronized(lock) { lifecycleEvents.any { it.state.callStateEnum == SCCall.SCCallStateEnum.Connected } }

    init {
        Logger.d(TAG, "Initialization for call with UUID ${call.id}...")
        // If the call is not in Calling, nothing is recorded and no observer is added. answered
        // and connected then stay false, and startDate falls back to the current time.
        if (call.state.callStateEnum != SCCall.SCCallStateEnum.Calling) {
            Logger.e(TAG, "Initialization for call with UUID ${call.id}... Failed: call is not in \"calling\" state")
        } else {
            lifecycleEvents.add(SCCallLifecycleEvent(call.state))
            call.addCallObserver(this)
            Logger.d(TAG, "Initialization for call with UUID ${call.id}... Done")
        }
    }

    private fun getAnsweredDate(): Date? {
        synchronized(lock) {
            lifecycleEvents.firstOrNull { it.state.callStateEnum == SCCall.SCCallStateEnum.Active }?.run {
                return date
            }
            return null
        }
    }

    private fun getEndDate(): Date? {
        synchronized(lock) {
            lifecycleEvents.firstOrNull { it.state.callStateEnum == SCCall.SCCallStateEnum.Terminated }?.run {
                return date
            }
            return null
        }
    }

    /**
     * Events are added in the order the callbacks arrive, and duplicates are kept. Lookups use the
     * earliest matching event.
     */
    override fun call(call: SCCall, state: SCCall.SCCallState) {
        synchronized(lock) {
            val event = SCCallLifecycleEvent(state)
            lifecycleEvents.add(event)
            Logger.d(TAG, "Added lifecyle event: $event for call with UUID ${call.id}")
        }
    }

    companion object {
        const val TAG = "SCCallDetails"
    }
}
