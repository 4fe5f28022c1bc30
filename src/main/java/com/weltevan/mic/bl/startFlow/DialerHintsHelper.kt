/*
 * Walks the user through up to three tutorial screens in a fixed order (test call, voicemail
 * greeting, resume assessment) and then runs a completion callback. Each show step opens a
 * tutorial activity if its hint is due and otherwise falls through to the next step. The
 * tutorial's result comes back through onActivityResult, which records the hint as done in
 * UserFlags and continues with the next step. The companion keeps one shared instance between
 * starting a hint and receiving its result, and clears it when the completion runs. All three
 * shouldShow getters return false, so showHints calls the completion at once.
 */
package com.weltevan.mic.bl.startFlow

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.weltevan.mic.bl.voip.calling.TestCallHelper
import com.weltevan.mic.ui.dialer.hints.RecordGreetingTutorialActivity
import com.weltevan.mic.ui.dialer.hints.ResumeAssessmentTutorialActivity
import com.weltevan.mic.ui.dialer.hints.TestCallTutorialActivity
import com.weltevan.mic.ui.history.voicemail.VoicemailGreetingActivity
import com.weltevan.toolbox.SharedDataStorage
import com.weltevan.toolbox.UserFlags
import com.weltevan.toolbox.UserFlagsEnum
import com.weltevan.toolbox.util.Logger

class DialerHintsHelper {

    /**
     * Saved by showHints; read by showTestCallHint when it falls through and by the resume
     * assessment result handler.
     */
    private var completion: (() -> Unit)? = null
    init {
        Logger.d(TAG, "Dialer hints helper initialized")
    }

    fun onActivityResult(fragment: Fragment, requestCode: Int, resultCode: Int, data: Intent?) {
        // The greeting recorder's result is handled before the result code check, so the greeting
        // hint is marked done whether or not that activity returned RESULT_OK.
        if (requestCode == REQUEST_CODE_RECORD_GREETING) {
            UserFlags(UserFlagsEnum.VOICEMAIL_GREETING_HINT).set(true)
            showResumeAssessmentHint(fragment)
        } else if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // For the test call tutorial, "completion" runs the test call and moves to the
                // next hint only from its callback, while "skip" marks the hint done and moves on
                // at once; any other action leaves the flow where it is.
                REQUEST_CODE_TEST_CALL ->
                    when (data?.getStringExtra("action")) {
                        "completion" ->
                            TestCallHelper.performTestCall(fragment.activity!!) {
                                UserFlags(UserFlagsEnum.TEST_CALL_HINT).set(true)
                                showVoicemailGreetingHint(fragment)
                            }
                        "skip" -> {
                            UserFlags(UserFlagsEnum.TEST_CALL_HINT).set(true)
                            showVoicemailGreetingHint(fragment)
                        }
                    }
                // Completion here opens the greeting recorder, whose result comes back under
                // REQUEST_CODE_RECORD_GREETING and is handled by the first branch above.
                REQUEST_CODE_RECORD_GREETING_TUTORIAL ->
                    when (data?.getStringExtra("action")) {
                        "completion" ->
                            VoicemailGreetingActivity.startActivityForResult(
                                fragment, REQUEST_CODE_RECORD_GREETING
                            )
                        "skip" -> {
                            UserFlags(UserFlagsEnum.VOICEMAIL_GREETING_HINT).set(true)
                            showResumeAssessmentHint(fragment)
                        }
                    }
                // Only the completion action ends this step, and the flag is stored together with
                // the current hearing assessment id.
                REQUEST_CODE_RESUME_ASSESSMENT ->
                    if (data?.getStringExtra("action") == "completion") {
                        UserFlags(
                            UserFlagsEnum.RESUME_ASSESSMENT_HINT,
                            SharedDataStorage.hearingAssessmentID
                        ).set(true)
                        finishShowHint(completion)
                    }
            }
        }
    }

    private fun deinit() {
        Logger.d(TAG, "Dialer hints helper deinitialized")
    }

    /**
     * Stores the completion in the field so that later steps started from onActivityResult can
     * reach it, then starts the chain at the first hint.
     */
    private fun showHints(f: Fragment, completion: (() -> Unit)? = null) {
        Logger.d(TAG, "Showing hints...")
        this.completion = completion
        if (shouldShowHints) {
            showTestCallHint(f)
        } else {
            Logger.d(TAG, "Showing hints... Skipped, all hints shown")
            completion?.invoke()
        }
    }

    private fun showTestCallHint(f: Fragment) {
        if (shouldShowTestCallHint) {
            Logger.d(TAG, "Showing hints... Showing test call hint")
            TestCallTutorialActivity.startActivity(f)
        } else {
            showVoicemailGreetingHint(f, completion)
        }
    }

    /**
     * The completion parameter is passed down only when the chain falls through without opening an
     * activity; calls from onActivityResult pass none.
     */
    private fun showVoicemailGreetingHint(f: Fragment, completion: (() -> Unit)? = null) {
        if (shouldShowVoicemailGreetingHint) {
            Logger.d(TAG, "Showing hints... Showing voicemail greeting hint")
            RecordGreetingTutorialActivity.startActivity(f)
        } else {
            showResumeAssessmentHint(f, completion)
        }
    }

    private fun showResumeAssessmentHint(f: Fragment, completion: (() -> Unit)? = null) {
        if (shouldShowResumeAssessmentHint) {
            Logger.d(TAG, "Showing hints... Showing resume assessment hint")
            ResumeAssessmentTutorialActivity.startActivity(f)
        } else {
            finishShowHint(completion)
        }
    }

    /**
     * Runs the given completion if there is one; with none, the flow ends after the log line.
     */
    private fun finishShowHint(completion: (() -> Unit)? = null) {
        Logger.d(TAG, "Showing hints... Done")
        if (completion != null) {
            completion()
        }
    }

    companion object {
        private const val TAG = "DialerHintsHelper"
        const val REQUEST_CODE_TEST_CALL = 0x2FE
        const val REQUEST_CODE_RECORD_GREETING_TUTORIAL = 0x2FF
        const val REQUEST_CODE_RECORD_GREETING = 0x301
        const val REQUEST_CODE_RESUME_ASSESSMENT = 0x300
        /**
         * Shared between showHints and the activity results; a second showHints call while one is
         * open reuses it and replaces its stored completion.
         */
        var instance: DialerHintsHelper? = null

        /**
         * Wraps the caller's completion so the instance is cleared first. With all getters false,
         * showHints creates the instance, the wrapped callback sets it back to null, and then the
         * caller's completion runs, all before this call returns.
         */
        fun showHints(fragment: Fragment, completion: (() -> Unit)? = null) {
            if (instance == null) {
                instance = DialerHintsHelper()
            }
            instance?.showHints(fragment) {
                instance = null
                completion?.invoke()
            }
        }

        /**
         * True if any of the three hints is due; each getter below returns false, so this is
         * always false.
         */
        val shouldShowHints: Boolean
            get() = shouldShowResumeAssessmentHint
                    || shouldShowTestCallHint
                    || shouldShowVoicemailGreetingHint

        private val shouldShowTestCallHint: Boolean
            get() = false

        private val shouldShowVoicemailGreetingHint: Boolean
            get() = false

        private val shouldShowResumeAssessmentHint: Boolean
            get() = false
    }
}
