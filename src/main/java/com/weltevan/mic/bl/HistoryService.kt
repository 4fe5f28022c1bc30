/*
 * Keeps the local call history database up to date and queries it. One shared instance registers
 * an Otto subscriber when it is built, and each CallNotification makes it observe that call. When
 * the call reports Terminated, a CoreHistoryCall is saved, but only if the configuration is a
 * MICCallConfiguration with addToHistory set. Missed calls come in through their own entry point,
 * which also posts MissedCallChangedEvent on the main thread. recentContacts and
 * truncateOldCallsIfNeeded read and trim the stored history, and cleanup detaches the bus
 * subscriber.
 */
package com.weltevan.mic.bl

import android.os.Handler
import android.os.Looper
import com.raizlabs.android.dbflow.kotlinextensions.delete
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.bl.voip.calling.MICCallConfiguration
import com.weltevan.mic.event.MissedCallChangedEvent
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreContact_Table
import com.weltevan.mic.model.CoreHistoryCall
import com.weltevan.mic.model.CoreHistoryCall_Table
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe
import kotlin.jvm.JvmStatic

class HistoryService : SCCall.SCCallObserver() {

    /**
     * The same object is passed to register in init and to unregister in cleanup, so these two
     * calls must stay paired.
     */
    private var registerBus: Any = object {
        @Subscribe
        fun receiveCallNotification(event: SCCall.CallNotification) {
            handleCall(event.call)
        }
    }

    init {
        Logger.d(TAG, "Initalized")
        BusProvider.getBus().register(registerBus)
    }

    fun cleanup() {
        BusProvider.getBus().unregister(registerBus)
    }

    private fun handleCall(call: SCCall?) {
        Logger.d(TAG, "Handling call notification...")

        if (call == null) {
            Logger.e(TAG, "Handling call notification... Failed: notification doesn't contain call")
            return
        }

        // From here on, this call's state changes are delivered to call(call, state) below.
        call.addCallObserver(this)
        Logger.d(TAG, "Handling call notification for call with UUID " + call.id + "... Done")
    }

    private fun addHistoryEntityForCall(call: SCCall) {
        val configuration = call.configuration
        val micCallConfig = configuration as? MICCallConfiguration
        // A call whose configuration is not a MICCallConfiguration, or whose addToHistory is
        // false, is skipped without a log line.
        if (micCallConfig != null && micCallConfig.addToHistory) {
            Logger.d(TAG, "Adding call with UUID " + call.id + " to history...")

            // A null result from importFromCall is logged as a failure, the same as save()
            // returning false.
            if (CoreHistoryCall.importFromCall(call)?.save() == true)
            {
                Logger.d(TAG, "Adding call from " + call.id + " to history... Done")
            } else {
                Logger.e(TAG, "Adding call from " + call.id + " to history... Failed")
            }
        }
    }

    fun addHistoryEntityForMissedCall(partner: String) {
        Logger.d(TAG, "Adding call from " + partner + " to history...")

        if (CoreHistoryCall.importMissedCall(partner)?.save() == true)
        {
            Logger.d(TAG, "Adding call from " + partner + " to history... Done")
        } else {
            Logger.e(TAG, "Adding call from " + partner + " to history... Failed")
        }

        // The event is posted through a main-looper Handler so subscribers get it on the UI
        // thread. It is posted even when the save failed.
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            BusProvider.getBus().post(MissedCallChangedEvent())
        }
    }

    fun recentContacts(): List<CoreContact> {
        Logger.d(TAG, "Requesting recent contacts...")

        // Distinct contact ids from the history table, ordered by call date with the newest first.
        val recentCalls = Select(CoreHistoryCall_Table.contact_id)
                .distinct()
                .from(CoreHistoryCall::class.java)
                .orderBy(CoreHistoryCall_Table.date, false)
                .queryList()

        if (recentCalls.isEmpty()) {
            Logger.d(TAG, "Requesting recent contacts... Skipped: no contacts found")
            return listOf()
        }

        // Rows with no contact are dropped before their ids go into the IN filter below.
        val recentContacts = recentCalls
                .filter { it.contact != null }
                .map { it.contact!!.id }

        return Select()
                .from(CoreContact::class.java)
                .where(CoreContact_Table.id.`in`(recentContacts))
                .queryList()
    }

    override fun call(call: SCCall, state: SCCall.SCCallState) {
        when (state.callStateEnum) {
            SCCall.SCCallStateEnum.Terminated -> {
                Logger.d(TAG, "Handling terminated state for call with UUID " + call.id + "...")
                addHistoryEntityForCall(call)
            }
            else -> {
                Logger.d(TAG, "Ignore call status... " + state.callStateEnum)
            }
        }

    }

    /**
     * Expects calls ordered newest first by id. With HISTORY_LENGTH 100 and 150 calls, every row
     * whose id is less than calls[99].id is deleted, and the first 100 elements are returned.
     */
    fun truncateOldCallsIfNeeded(calls: List<CoreHistoryCall>): List<CoreHistoryCall> {
        Logger.d(TAG, "Removing old history calls...")

        if (calls.size > HISTORY_LENGTH) {
            val outputList = calls

            try {
                delete(CoreHistoryCall::class).where(CoreHistoryCall_Table.id.lessThan(calls[HISTORY_LENGTH - 1].id)).execute()

                Logger.d(TAG, "Removing old history calls... Deletion finished")

                return outputList.subList(0, HISTORY_LENGTH)
            } catch (ex: Exception) {
                Logger.e(TAG, "Removing old history calls... Deletion failed")
            }

            return outputList
        }

        Logger.d(TAG, "Removing old history calls... Skipped: count is bellow the upper limit")

        return calls
    }

    companion object {
        private val TAG = "HistoryService"

        private val HISTORY_LENGTH = 100

        @JvmStatic
        fun getInstance(): HistoryService = getSharedInstance()

        fun getSharedInstance() = sharedInstance

        /**
         * Built when the companion initializes. It is declared after TAG, so TAG is already set
         * when the init block logs.
         */
        private val sharedInstance = HistoryService()
    }
}
