/*
 * Shown at the end of a legacy refinement iteration, this screen lets the user refine further or
 * go on to the call. Each button posts a LegacyFirstCall value (CONTINUE or COMPLETION) on the
 * bus, then finishes. The companion's startActivity passes the iteration number as an extra and
 * registers the caller on the bus, so the caller receives that value. The iteration number is
 * restored from saved state or from the intent and picks the label of the refine button. The pulse
 * animation runs only between onStart and onStop.
 */
package com.weltevan.hatool.ui.refinement.legacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.LegacyRefinementHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.hatool.ui.widget.PulseAnimatorView
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils

class FirstCallActivity : HatBaseActivity(), View.OnClickListener {

    /**
     * Refinement iteration number
     */
    private var iterationNumber: Int = 0

    companion object {
        /**
         * One key serves both the intent extra and the saved-state bundle.
         */
        private const val ITERATION_NUMBER = "iterationNumber"

        fun startActivity(iterationNumber: Int, any: Any) {
            // Get current Activity Context
            val ctx: Context =
                (ToolApplication.app.currentActivity ?: ToolApplication.app)

            // Activity to start
            val intent = Intent(ctx, FirstCallActivity::class.java)
            intent.putExtra(ITERATION_NUMBER, iterationNumber)

            BaseActivity.addNewTaskFlagIfNeeded(ctx, intent)
            ctx.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(ctx)

            // Register for event
            BusProvider.getBus().register(any)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ITERATION_NUMBER, iterationNumber)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.first_call_layout)

        // Saved state takes precedence over the intent; either source falls back to 0 when the key
        // is missing.
        iterationNumber = savedInstanceState?.getInt(ITERATION_NUMBER, 0)
            ?: intent.getIntExtra(ITERATION_NUMBER, 0)

        // This must come after iterationNumber is restored, because the label depends on it.
        updateButtonsAppearance()
        findViewById<Button>(R.id.refineMoreButton).setOnClickListener(this)
        findViewById<Button>(R.id.callButton).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.refineMoreButton -> {
                BusProvider.getBus().post(LegacyRefinementHelper.LegacyFirstCall.CONTINUE)
                finish()
            }
            R.id.callButton -> {
                BusProvider.getBus().post(LegacyRefinementHelper.LegacyFirstCall.COMPLETION)
                finish()
            }
        }
    }

    private fun updateButtonsAppearance() {
        // Iteration 0 gives the restart label, 1 gives a styled prompt, and anything else gives
        // the "even more" label. For example, 3 or -1 both reach else.
        when (iterationNumber) {
            0 -> findViewById<Button>(R.id.refineMoreButton).text = this.getString(R.string.restart_refinement)
            1 -> {
                // Styles the quoted phrase inside the string resource with a bold-italic font in
                // white.
                val refineButtonText = FontUtils.highlightStrings(
                    R.string.want_the_next_level_of_sonic_enhancement,
                    arrayOf("Sonic Enhancement?"),
                    R.font.apercu_bolditalic,
                    android.R.color.white, this)
                findViewById<Button>(R.id.refineMoreButton).text = refineButtonText
            }
            else -> {
                findViewById<Button>(R.id.refineMoreButton).text = this.getString(R.string.even_more_refinment)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Started here and stopped in onStop, so the pulse runs only while the screen is visible.
        findViewById<PulseAnimatorView>(R.id.pulseAnimatorView).start()
    }

    override fun onStop() {
        // Stopped before super.onStop, while the view is still in place.
        findViewById<PulseAnimatorView>(R.id.pulseAnimatorView).stop()
        super.onStop()
    }

    override fun getTrackingScreenID(): String = "hat_refinement_first_call"

    /**
     * Back is blocked, so the screen leaves only through one of the two buttons posting its event.
     */
    override fun shouldPreventBack() = true

    // Show pause button
    override fun shouldShowPauseButton() = true
}
