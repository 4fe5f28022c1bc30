/*
 * Shows a saving screen while the legacy refinement is finished, then hands control back to the
 * test flow through the event bus. The companion startActivity launches the screen and registers
 * the caller on the bus. onCreate styles the shared layout and calls startSaveRefinement right
 * away. That method shows the progress state and, after half a second on the main thread, asks the
 * director's refinement helper to finish the refinement, then posts COMPLETION and closes. The
 * try-again button reruns that sequence, and the skip button posts SKIP instead.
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
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.widget.AVLoadingIndicatorView

/**
 * Final refinement step, finishes the refinement and reports the result
 */
class RefinementSaveResultActivity : HatBaseActivity(), View.OnClickListener {
    /**
     * The delayed finish block is posted here so that finish() and the bus post run on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper()) // Ensure that messages are delivered to the UI-thread


    /**
     * Show the saving state
     */
    private fun startSave()
    {
        // Kept apart from startSaveRefinement so the visual state can change without touching the
        // delayed finish logic.
        showStartState()
    }



    /**
     * Puts the screen into its in-progress state: progress text and spinner visible, failure text
     * and both buttons gone, and the pause button hidden while the save is pending.
     */
    private fun showStartState() {
        hidePauseButton()
        this.findViewById<TextView>(R.id.progressView).text = getString(R.string.saving_your_parameters)
        this.findViewById<TextView>(R.id.progressView).visibility = View.VISIBLE
        this.findViewById<AVLoadingIndicatorView>(R.id.loading).show()
        this.findViewById<TextView>(R.id.failureView).visibility = View.GONE
        this.findViewById<Button>(R.id.tryAgainButton).visibility = View.GONE
        this.findViewById<Button>(R.id.skipButton).visibility = View.GONE
    }



    /**
     * Refinement finished, send the appropriate event and return to the test flow
     */
    private fun refinementSaveResultFinished() {
        // COMPLETION reaches the listener registered in startActivity; it is posted before
        // finish() so the listener can move the flow on while this screen closes.
        BusProvider.getBus().post(LegacyRefinementHelper.LegacyFinishRefinementIteration.COMPLETION)
        this.finish()
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Button actions
    ////////////////////////////////////////////////////////////////////////////////////////////


    override fun onClick(view: View) {
        // Try again reruns the whole sequence, including a new 500 ms delay and another finish
        // call.
        if (view.id ==  R.id.tryAgainButton) {
            startSaveRefinement()
        }
        else if (view.id == R.id.skipButton) {
            // On this path the refinement helper's finish call is never made; only SKIP is posted.
            BusProvider.getBus().post(LegacyRefinementHelper.LegacyFinishRefinementIteration.SKIP)
            this.finish()
        }
    }

    /**
     * Create the activity, initialize the layout, and start the refinement save
     *
     * @param savedInstanceState Android provided saved instance state - unused
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same layout is used by the start-call screen; the colors and backgrounds below adapt
        // it to this screen.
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

        // Saving starts on every creation, including re-creation after a configuration change,
        // because savedInstanceState is not read.
        startSaveRefinement()
    }



    private fun startSaveRefinement()
    {
        // Progress state first, then the 500 ms delay before the finish step and the completion
        // event.
        startSave()

        // finish the refinement after a short delay
        handler.postDelayed({

            // If the director has no refinement helper, the ?. call skips the finish step, but
            // COMPLETION is still posted on the next line.
            HearingAssessmentDirector.sharedInstance.refinementHelper?.startFinishRefinement()

            refinementSaveResultFinished()
        }, 500)
    }

    // Tracking
    override fun getTrackingScreenID(): String {
        return "hat_refinement_saveing_result"
    }


    /**
     * Back is blocked so the user cannot leave while the delayed finish is still pending.
     */
    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    companion object {
        /**
         * Use instance methods instead of a constructor
         */
        fun startActivity(any: Any) {
            // Uses the foreground activity when there is one, otherwise the application context.
            val context = ToolApplication.app.currentActivity ?: ToolApplication.app
            val intent = Intent(context, RefinementSaveResultActivity::class.java)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
            // Registration happens after the launch; the registered object then receives the
            // COMPLETION or SKIP event this screen posts.
            BusProvider.getBus().register(any)
        }
    }
}
