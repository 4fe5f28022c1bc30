/*
 * Starts playback of the refinement recording on the default channel as soon as the screen opens,
 * and reports the outcome over the event bus. startRefinementCall shows the progress state, then
 * asks the director's playback controller to play. The controller's callback treats null as
 * success and is routed to the main thread through handler. Success posts COMPLETION and closes
 * the screen. Failure shows an error with try-again and skip buttons and brings back the pause
 * button. Try again replays the default channel, and skip posts SKIP and closes.
 */
package com.weltevan.hatool.ui.refinement.legacy

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.bl.assessment.refinement.LegacyRefinementHelper
import com.weltevan.hatool.bl.assessment.refinement.RefinementChannel
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.widget.AVLoadingIndicatorView

/**
 * This is a shortcut immediately starting the refinement playback
 */
class RefinementStartCallActivity : HatBaseActivity(), View.OnClickListener {

    /**
     * The playback callback posts its result through this handler, so view changes and finish()
     * run on the main thread whichever thread invokes the callback.
     */
    private val handler = Handler(Looper.getMainLooper()) // Ensure that messages are delivered to the UI-thread

    /**
     * Resets the screen to its in-progress state; this is also what clears a previous failure
     * state when the user taps try again.
     */
    private fun startCall() {
        hidePauseButton()
        this.findViewById<TextView>(R.id.progressView).text = getString(R.string.starting_playback)
        this.findViewById<TextView>(R.id.progressView).visibility = View.VISIBLE
        this.findViewById<AVLoadingIndicatorView>(R.id.loading).show()
        this.findViewById<TextView>(R.id.failureView).visibility = View.GONE
        this.findViewById<Button>(R.id.tryAgainButton).visibility = View.GONE
        this.findViewById<Button>(R.id.skipButton).visibility = View.GONE
    }

    private fun callSuccess() {
        // COMPLETION reaches the object registered in startActivity and is posted before finish().
        BusProvider.getBus().post(LegacyRefinementHelper.LegacyStartRefinementCall.COMPLETION)
        this.finish()
    }

    private fun callFailed() {
        // The pause button hidden by startCall is shown again only here, so the user can pause
        // only after playback has failed.
        showPauseButton()
        findViewById<TextView>(R.id.progressView).visibility = View.GONE
        // startCall calls show() on the spinner, so a retry after failure brings it back.
        findViewById<AVLoadingIndicatorView>(R.id.loading).visibility = View.GONE
        findViewById<TextView>(R.id.failureView).text = getString(R.string.unable_to_play_recording)
        findViewById<TextView>(R.id.failureView).visibility = View.VISIBLE
        findViewById<Button>(R.id.tryAgainButton).visibility = View.VISIBLE
        findViewById<Button>(R.id.skipButton).visibility = View.VISIBLE
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Button actions
    ////////////////////////////////////////////////////////////////////////////////////////////


    override fun onClick(view: View) {
        if (view.id ==  R.id.tryAgainButton) {
            // Retries with the same channel that onCreate uses.
            startRefinementCall(RefinementChannel.REFINEMENT_DEFAULT)
        }
        else if (view.id == R.id.skipButton) {
            // SKIP lets the registered listener continue the flow without a successful playback.
            BusProvider.getBus().post(LegacyRefinementHelper.LegacyStartRefinementCall.SKIP)
            this.finish()
        }
    }

    /**
     * Create the activity, initialize the layout, and start the playback
     *
     * @param savedInstanceState Android provided saved instance state - unused
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Same layout as the save-result screen; the calls below restyle it identically.
        this.setContentView(R.layout.hayes_refinement_start_calibration_call)
        findViewById<Button>(R.id.tryAgainButton).setOnClickListener(this)
        findViewById<Button>(R.id.skipButton).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.container)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.background_color))
        findViewById<TextView>(R.id.progressView)
                .setTextColor(ContextCompat.getColor(this, R.color.dark))
        findViewById<AVLoadingIndicatorView>(R.id.loading)
                .setIndicatorColor(ContextCompat.getColor(this, R.color.dark))
        findViewById<TextView>(R.id.failureView)
                .setTextColor(ContextCompat.getColor(this, R.color.dark))
        findViewById<Button>(R.id.skipButton)
                .setTextColor(ContextCompat.getColor(this, R.color.dark))
        findViewById<Button>(R.id.tryAgainButton)
                .setTextColor(ContextCompat.getColor(this, R.color.dark))
        findViewById<Button>(R.id.skipButton)
                .setBackgroundResource(R.drawable.darker_border_button_bg)
        findViewById<Button>(R.id.tryAgainButton)
                .setBackgroundResource(R.drawable.darker_border_button_bg)

        // Playback starts on every creation, because savedInstanceState is not read.
        startRefinementCall(RefinementChannel.REFINEMENT_DEFAULT)
    }

    private fun startRefinementCall(channel:RefinementChannel) {
        startCall()

        // If the refinement helper, its media manager or its playback controller is null, the ?.
        // chain skips play, no callback fires, and the screen stays in its progress state.
        HearingAssessmentDirector.sharedInstance.refinementHelper?.mediaManager?.playbackController?.play(channel, {
            // A null result means success; any non-null value is handled as a failure.
            if (it == null) {
                handler.post { callSuccess() }
            } else {
                handler.post { callFailed() }
            }
        })
    }

    // Tracking
    override fun getTrackingScreenID(): String {
        return TRACKING_ID
    }


    /**
     * Back is blocked, so while playback starts the only way forward is the callback or, after a
     * failure, the two buttons.
     */
    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    companion object {
        /**
         * This ID is what getTrackingScreenID reports for this screen.
         */
        private val TRACKING_ID = "hat_refinement_external_volume"

        /**
         * Use instance methods instead of a constructor
         */
        fun startActivity(any: Any) {
            val context = ToolApplication.app.currentActivity ?: ToolApplication.app
            val intent = Intent(context, RefinementStartCallActivity::class.java)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
            // Registration happens after the launch, so the registered object receives the
            // COMPLETION or SKIP event this screen posts.
            BusProvider.getBus().register(any)
        }
    }
}
