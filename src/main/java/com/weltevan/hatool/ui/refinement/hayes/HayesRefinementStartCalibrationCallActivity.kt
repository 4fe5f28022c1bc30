/*
 * Plays the orchestral calibration recording and reports its outcome on the shared bus. onCreate
 * wires the retry and skip buttons and begins playback at once. The playback callback is posted to
 * the main thread, where success posts COMPLETION and closes the screen, and failure shows an
 * error with retry and skip. Retry replays the same channel, skip posts SKIP and closes, and
 * onDestroy posts FinishUnClearActivityEvent each time the screen is destroyed.
 */
package com.weltevan.hatool.ui.refinement.hayes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.bl.assessment.refinement.RefinementChannel
import com.weltevan.hatool.bl.assessment.refinement.RefinementHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.event.FinishUnClearActivityEvent
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.widget.AVLoadingIndicatorView

class HayesRefinementStartCalibrationCallActivity : HatBaseActivity(), View.OnClickListener {

    override fun getTrackingScreenID(): String {
        return "hat_refinement_v3_calibration_starting"
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    /**
     * Bound to the main looper so the playback result is handled on the UI thread whatever thread
     * the callback runs on.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Puts the screen into its loading state and hides failure controls left from an earlier
     * attempt; the pause button is hidden while playback runs.
     */
    private fun startCall() {
        hidePauseButton()
        findViewById<TextView>(R.id.progressView).text = getString(R.string.starting_playback)
        findViewById<TextView>(R.id.progressView).visibility = View.VISIBLE
        findViewById<AVLoadingIndicatorView>(R.id.loading).show()

        findViewById<TextView>(R.id.failureView).visibility = View.GONE
        findViewById<Button>(R.id.tryAgainButton).visibility = View.GONE
        findViewById<Button>(R.id.skipButton).visibility = View.GONE
    }

    private fun callSuccess() {
        BusProvider.getBus().post(RefinementHelper.StartCalibrationCall.COMPLETION)
        finish()
    }

    /**
     * Reverses startCall: the loading views are hidden, the pause button returns, and the failure
     * text with retry and skip is shown.
     */
    private fun callFailed() {
        showPauseButton()
        findViewById<TextView>(R.id.progressView).visibility = View.GONE
        findViewById<AVLoadingIndicatorView>(R.id.loading).visibility = View.GONE

        findViewById<TextView>(R.id.failureView).text = getString(R.string.unable_to_play_recording)
        findViewById<TextView>(R.id.failureView).visibility = View.VISIBLE
        findViewById<Button>(R.id.tryAgainButton).visibility = View.VISIBLE
        findViewById<Button>(R.id.skipButton).visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tryAgainButton -> {
                // Retry goes through the same path as the first attempt, so startCall resets the
                // view again.
                startRefinementCall(fetchRefinementChannel())
            }

            R.id.skipButton -> {
                BusProvider.getBus().post(RefinementHelper.StartCalibrationCall.SKIP)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hayes_refinement_start_calibration_call)

        findViewById<Button>(R.id.tryAgainButton).setOnClickListener(this)
        findViewById<Button>(R.id.skipButton).setOnClickListener(this)
        startRefinementCall(fetchRefinementChannel())
    }

    private fun startRefinementCall(channel: RefinementChannel) {
        startCall()
        val refinementHelper = HearingAssessmentDirector.sharedInstance.refinementHelper
        // If the director has no refinementHelper, or any link down to the playback controller is
        // null, play is never called and the screen stays in its loading state.
        val playbackController = refinementHelper?.mediaManager?.playbackController
        playbackController?.play(channel) { errorClosure ->
            if (errorClosure == null) {
                handler.post {
                    callSuccess()
                }
            } else {
                handler.post {
                    callFailed()
                }
            }
        }
    }

    override fun onDestroy() {
        // Posted on every destroy, whether the screen closed after success, skip or any other way.
        BusProvider.getBus().post(FinishUnClearActivityEvent())
        super.onDestroy()
    }

    /**
     * Returns the same channel every time, so each retry plays the same recording.
     */
    private fun fetchRefinementChannel(): RefinementChannel {
        return RefinementChannel.ORCHESTRAL_CALIBRATION_CHANNEL
    }

    companion object {
        /**
         * Registers `any` on the bus after starting the screen, so it can receive the COMPLETION
         * or SKIP result.
         */
        fun startActivity(any: Any) {
            val context: Context = ToolApplication.app.currentActivity ?: ToolApplication.app
            Intent(context, HayesRefinementStartCalibrationCallActivity::class.java).apply {
                BaseActivity.addNewTaskFlagIfNeeded(context, this)
                context.startActivity(this)
                BaseActivity.finishActivityIfNeeded(context)
                BusProvider.getBus().register(any)
            }
        }

    }
}
