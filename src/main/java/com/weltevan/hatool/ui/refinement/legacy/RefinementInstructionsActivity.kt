/*
 * Shows the legacy refinement instructions, with a title that depends on how many problem letters
 * were found. The count comes from the intent or from saved state and selects one of three title
 * views, which starts out hidden and is made visible and filled with text that has its key phrases
 * highlighted in colour. The play button posts LegacyShowCalibrationInstructions on the bus and
 * finishes. The caller registered in the companion's startActivity receives that event and
 * continues the flow.
 */
package com.weltevan.hatool.ui.refinement.legacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.LegacyRefinementHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils

/**
 * Legacy test refinement instructions
 */
class RefinementInstructionsActivity : HatBaseActivity() {

    /**
     * Number of problematic letters
     */
    private var problemLettersCount: Int = 0

    companion object {
        /**
         * This key is public and is shared by the intent extra and the saved-state bundle.
         */
        const val PROBLEM_LETTERS_COUNT = "problemLettersCount"

        fun startActivity(problemLettersCount: Int, any: Any) {
            // Get current Activity Context
            val ctx: Context =
                (ToolApplication.app.currentActivity ?: ToolApplication.app)

            // Activity to start
            val intent = Intent(ctx, RefinementInstructionsActivity::class.java)
            intent.putExtra(PROBLEM_LETTERS_COUNT, problemLettersCount)

            BaseActivity.addNewTaskFlagIfNeeded(ctx, intent)
            ctx.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(ctx)

            // Register for event
            BusProvider.getBus().register(any)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(PROBLEM_LETTERS_COUNT, problemLettersCount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.refinement_instructions)

        // Saved state wins over the intent; both fall back to 0, which leads to the good-hearing
        // title.
        problemLettersCount = savedInstanceState?.getInt(PROBLEM_LETTERS_COUNT, 0)
            ?: intent.getIntExtra(PROBLEM_LETTERS_COUNT, 0)

        // Counts 0–1 show the perfect title, 2–3 the good title and 4 or more the bad title. A
        // negative count reaches else but fails the > 3 test, so no title is shown.
        when (problemLettersCount) {
            in 0..1 -> {
                // Let user know they have good hearing
                findViewById<TextView>(R.id.titlePerfectHearing).visibility = View.VISIBLE
                // Highlights a single phrase in the dark colour.
                val textSpanned = FontUtils.highlightStrings(
                    R.string.instructions_title_perfect,
                    arrayOf("You have good hearing!"),
                    R.font.apercu_bold,
                    R.color.dark, this)
                findViewById<TextView>(R.id.titlePerfectHearing).text = textSpanned
            }
            in 2..3 -> {
                // Let user know they have good hearing with room for improvement
                findViewById<TextView>(R.id.titleGoodHearing).visibility = View.VISIBLE
                val textSpanned = FontUtils.highlightStrings(
                    R.string.instructions_title_good,
                    arrayOf("You have good hearing!"),
                    R.font.apercu_bold,
                    R.color.dark, this)
                // Each later call is given the previous styled result together with the plain
                // string, so the dark, orange and teal highlights build up on the same text.
                val textSpanned2 = FontUtils.highlightStrings(
                    textSpanned,
                    getString(R.string.instructions_title_good),
                    arrayOf("corrections"),
                    R.font.apercu_bold,
                    R.color.orange, this)
                val textSpanned3 = FontUtils.highlightStrings(
                    textSpanned2,
                    getString(R.string.instructions_title_good),
                    arrayOf("SonicCloud", "Personalized Processing."),
                    R.font.apercu_bold,
                    R.color.teal, this)
                findViewById<TextView>(R.id.titleGoodHearing).text = textSpanned3
            }
            else -> if (problemLettersCount > 3) {
                // Let user know they have potential hearing loss and "corrections" are needed.
                findViewById<TextView>(R.id.titleBadHearing).visibility = View.VISIBLE
                // Format any highlighted text
                val textSpanned = FontUtils.highlightStrings(
                    R.string.instructions_title_bad,
                    arrayOf("corrections"),
                    R.font.apercu_bold,
                    R.color.orange, this
                )
                // The bad-hearing title gets two highlight passes: orange for "corrections", then
                // teal for the closing phrase.
                val textSpanned2 = FontUtils.highlightStrings(
                    textSpanned,
                    getString(R.string.instructions_title_bad),
                    arrayOf("SonicCloud Personalized Processing."),
                    R.font.apercu_bold,
                    R.color.teal, this)
                findViewById<TextView>(R.id.titleBadHearing).text = textSpanned2
            }
        }

        // Posting before finish lets the registered caller go on to the calibration instructions.
        findViewById<Button>(R.id.playButton).setOnClickListener {
            BusProvider.getBus().post(LegacyRefinementHelper.LegacyShowCalibrationInstructions())
            finish()
        }
    }

    override fun getTrackingScreenID(): String = "hat_refinement_start"

    /**
     * With back blocked, the play button is the only way forward.
     */
    override fun shouldPreventBack() = true

    // Show pause button
    override fun shouldShowPauseButton() = true
}
