package com.weltevan.mic.bl.voip.calling

import android.content.Context
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.ui.call.CallActivity

/**
 * Class helps to perform test call as separate UI flow
 */
class TestCallHelper(
    val context: Context,
    val completion: (() -> Unit)? = null
) : SCCall.SCCallObserver() {
    companion object {
        /**
         * This method performs test call and calls completion callback after the call ends
         * Not thread-safe
         */
        fun performTestCall(context: Context, completion: (() -> Unit)? = null) {
            // The reference is declared before construction so the completion lambda can clear it
            // once the call has ended.
            var instance: TestCallHelper? = null
            instance = TestCallHelper(context) {
                instance = null
                completion?.invoke()
            }
            instance?.performTestCall(context)
        }
    }

    private fun performTestCall(context: Context) {
        val call = MICCallEndpoint.createTestCall(context)
        if (call != null) {
            // 1. Set up Observer
            call.addCallObserver(this)

            // 2. Give call to DialingHelper
            DialingHelper.call = call

            // 3. Show CallActivity
            CallActivity.startActivity(context)
        } else {
            // No test call could be created, so completion runs at once and no call screen is
            // shown.
            completion?.invoke()
        }
    }

    override fun call(call: SCCall, state: SCCall.SCCallState) {
        when (state.callStateEnum) {
            SCCall.SCCallStateEnum.Terminated -> {
                // This runs for every Terminated update, because the observer is never removed
                // from the call here.
                completion?.invoke()
            }
            // Don't do anything in other states
            else -> {}
        }
    }
}
