/*
 * Asks the user a follow-up question after a refinement step and reports the answer on the shared
 * event bus. A caller uses startActivity with a TestCallType, which travels in the intent, and
 * registers its own listener on the bus. onCreate reads the type back and sets the title and
 * button labels through updateUI. Each button then posts a RefinementImprovement value and closes
 * the screen, so the caller's listener receives exactly the answer tapped.
 */
package com.weltevan.hatool.ui.refinement.hayes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.RefinementHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider

class HayesRefinementImprovementActivity : HatBaseActivity() {

    override fun getTrackingScreenID(): String {
        return "hat_refinement_v3_improvement_question"
    }

    /**
     * Selects which wording updateUI shows; it is carried as a Serializable intent extra under
     * TEST_CALL_TYPE.
     */
    enum class TestCallType {
        CABIBRATION,
        ADVANCED_REFINEMENT,
        SUPER_CHARGED
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    /**
     * Stays CABIBRATION until onCreate reads the intent extra.
     */
    private var callType = TestCallType.CABIBRATION

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(TEST_CALL_TYPE, callType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.hayes_refinement_improvement)

        // A launch without the extra gives null from the cast, which falls back to CABIBRATION
        // instead of failing.
        callType = intent.getSerializableExtra(TEST_CALL_TYPE) as TestCallType? ?: TestCallType.CABIBRATION

        findViewById<Button>(R.id.yesButton).setOnClickListener {
            // Only the answer is posted; what YES means is left to whichever object the caller
            // registered on the bus.
            BusProvider.getBus().post(RefinementHelper.RefinementImprovement.YES)
            finish()
        }

        findViewById<Button>(R.id.noButton).setOnClickListener {
            BusProvider.getBus().post(RefinementHelper.RefinementImprovement.NO)
            finish()
        }

        updateUI(callType)
    }

    /**
     * Each branch sets all three labels and the yes button's visibility, so the screen never keeps
     * values left from another type.
     */
    private fun updateUI(type: TestCallType) {
        when (type) {
            TestCallType.CABIBRATION -> {
                findViewById<TextView>(R.id.titleLabel).text = "We’ve adjusted the volume based on your responses. Now let’s improve sound quality."
                findViewById<Button>(R.id.yesButton).text = "OK"
                findViewById<Button>(R.id.noButton).text = "No Thanks"
                findViewById<Button>(R.id.yesButton).visibility = View.VISIBLE
            }
            TestCallType.ADVANCED_REFINEMENT -> {
                findViewById<TextView>(R.id.titleLabel).text = "Great! You’ve adjusted the sounds to meet your listening preferences."
                findViewById<Button>(R.id.yesButton).text = "Fine Tune"
                findViewById<Button>(R.id.noButton).text = "Done"
                findViewById<Button>(R.id.yesButton).visibility = View.VISIBLE
            }

            TestCallType.SUPER_CHARGED -> {
                findViewById<TextView>(R.id.titleLabel).text =
                    "Well done! You are now ready to make calls, enjoy podcasts and listen to radio stations."
                findViewById<Button>(R.id.yesButton).text = "Next"
                findViewById<Button>(R.id.noButton).text = "Next"
                // With the yes button gone only the no button stays tappable, so in this mode the
                // screen can only post NO.
                findViewById<Button>(R.id.yesButton).visibility = View.GONE
            }
        }
    }

    companion object {
        private const val TEST_CALL_TYPE = "TEST_CALL_TYPE"
        /**
         * Starts from the foreground activity when there is one, else from the application
         * context, then registers `any` on the bus so it can receive the answer this screen posts.
         */
        fun startActivity(callType: TestCallType, any: Any) {
            val context: Context = ToolApplication.app.currentActivity ?: ToolApplication.app
            Intent(context, HayesRefinementImprovementActivity::class.java).apply {
                this.putExtra(TEST_CALL_TYPE, callType)
                BaseActivity.addNewTaskFlagIfNeeded(context, this)
                context.startActivity(this)
                BaseActivity.finishActivityIfNeeded(context)
            }

            BusProvider.getBus().register(any)

        }

    }
}
