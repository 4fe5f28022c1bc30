/*
 * Plays a test sound on one refinement channel before the first call and reports the result on the
 * event bus. The caller launches it through the companion's startActivity, which passes the
 * channel as the "REFINEMENT_CHANNEL" string extra and registers the caller on the bus. onCreate
 * reads the channel and starts playback at once. The playback callback is moved onto the main
 * thread, where success posts COMPLETION and closes the screen, and failure swaps the spinner for
 * a failure message with try-again and skip buttons. Skip posts SKIP and closes the screen.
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
import com.weltevan.hatool.bl.assessment.refinement.playback.ErrorClosure
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.widget.AVLoadingIndicatorView

/**
 * Activity to test the refinement setup before first call
 */
class HayesRefinementStartTestCallActivity : HatBaseActivity(), View.OnClickListener{

    /**
     * The playback callback is routed through this main-looper handler, so callSuccess and
     * callFailed only touch views on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Holds the raw channel value taken from the intent or from saved state; while it is null,
     * startRefinementCall plays nothing.
     */
    private var channelString: String? = null

    /**
     * Show loading view and hide failure view and buttons
     */
    private fun startCall() {
        // Hide the pause button
        hidePauseButton()

        // Puts the screen into its playing state; try-again and skip stay hidden until playback
        // fails, so a retry cannot start while a playback is running.
        findViewById<TextView>(R.id.progressView).text = this.getString(R.string.playing)
        findViewById<TextView>(R.id.progressView).visibility = View.VISIBLE
        findViewById<AVLoadingIndicatorView>(R.id.loading).show()
        findViewById<TextView>(R.id.failureView).visibility = View.GONE
        findViewById<Button>(R.id.tryAgainButton).visibility = View.GONE
        findViewById<Button>(R.id.skipButton).visibility = View.GONE
    }

    /**
     * Success callback after the test call playback
     */
    private fun callSuccess() {
        // The event is posted before finish so the registered caller learns the outcome even
        // though this screen is closing.
        BusProvider.getBus().post(RefinementHelper.RefinementStartTestCall.COMPLETION)
        finish()
    }

    /**
     * Error handler to update UI
     */
    private fun callFailed() {
        // Show the pause button
        showPauseButton()

        // Reverses startCall: the spinner and progress text go away, and the failure text, retry
        // and skip controls appear.
        findViewById<TextView>(R.id.progressView).visibility = View.GONE
        findViewById<AVLoadingIndicatorView>(R.id.loading).visibility = View.GONE
        findViewById<TextView>(R.id.failureView).text = this.getString(R.string.playback_failed)
        findViewById<TextView>(R.id.failureView).visibility = View.VISIBLE
        findViewById<Button>(R.id.tryAgainButton).visibility = View.VISIBLE
        findViewById<Button>(R.id.skipButton).visibility = View.VISIBLE
    }

    companion object {
        /**
         * Uses the current activity as the context, or the application when there is none; the
         * given object is registered on the bus so it receives the COMPLETION or SKIP value posted
         * later.
         */
        fun startActivity(channel: RefinementChannel, any: Any) {
            // Get current Activity Context
            val ctx: Context =
                (ToolApplication.app.currentActivity ?: ToolApplication.app)

            // Activity to start
            val intent = Intent(ctx, HayesRefinementStartTestCallActivity::class.java)
            // This key must match the one read in onCreate and written in onSaveInstanceState.
            intent.putExtra("REFINEMENT_CHANNEL", channel.value)

            BaseActivity.addNewTaskFlagIfNeeded(ctx, intent)
            ctx.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(ctx)

            // Register for event
            BusProvider.getBus().register(any)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving the channel lets a recreated screen replay the same channel.
        outState.putString("REFINEMENT_CHANNEL", channelString)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hayes_refinement_start_test_call)

        findViewById<Button>(R.id.tryAgainButton).setOnClickListener(this)
        findViewById<Button>(R.id.skipButton).setOnClickListener(this)

        // On recreation the saved value is used, and the intent extra is ignored.
        channelString = if (savedInstanceState == null) intent.getStringExtra("REFINEMENT_CHANNEL")
            else savedInstanceState.getString("REFINEMENT_CHANNEL")

        // Playback starts on every onCreate, including after recreation.
        startRefinementCall()
    }

    /**
     * Start or resume refinement call
     */
    private fun startRefinementCall() {
        if (channelString != null) {
            val channel: RefinementChannel = RefinementChannel.getChannel(channelString!!)

            // If the helper, media manager or playback controller in the chain below is null, play
            // is not called, no callback runs and the screen stays in its playing state.
            startCall()

            // Play the test audio
            HearingAssessmentDirector.sharedInstance.refinementHelper?.mediaManager?.playbackController
                ?.play(channel) { errorMessage: ErrorClosure? ->
                    if (errorMessage == null) {
                        // A null ErrorClosure counts as success; any non-null value is treated as
                        // a failure.
                        handler.post { callSuccess() }
                    } else {
                        handler.post { this.callFailed() }
                    }
                }
        } else {
            // A missing channel is only logged; the screen stays as laid out, with no playback and
            // no result posted.
            Logger.e("HatBaseActivity", "Current channel is null")
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Retry replays the same stored channel and resets the UI through startCall.
            R.id.tryAgainButton -> startRefinementCall()
            R.id.skipButton -> {
                BusProvider.getBus().post(RefinementHelper.RefinementStartTestCall.SKIP)
                finish()
            }
        }
    }

    override fun getTrackingScreenID() = "hat_refinement_v3_test_call_starting"

    /**
     * With back blocked, the screen closes only through success or skip.
     */
    override fun shouldPreventBack() = true

    // Show pause button
    override fun shouldShowPauseButton() = true
}
