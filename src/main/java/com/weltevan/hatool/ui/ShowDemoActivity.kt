/*
 * Demo intro screen that waits one second, then opens the character screen for the chosen ear and
 * hearing test and closes itself. The ear and test arrive as serializable intent extras and are
 * saved on state save. After recreation they are read back from the bundle, so the same values
 * reach the character screen either way. The delayed launch runs on a main-thread handler whose
 * callbacks are cleared in onDestroy.
 */
package com.weltevan.hatool.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.hatool.ui.characters.CharacterActivity
import com.weltevan.toolbox.BaseActivity

public class ShowDemoActivity : HatMeasurementBaseActivity() {

    private var earToTest = Ear.LEFT
    private var hearingTest = HearingTest.HEARING_TEST_MINIMUM_THRESHOLD

    private val handler = Handler(Looper.getMainLooper())

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(CHOOSE_EAR_TYPE, earToTest)
        outState.putSerializable("HearingTestKey", hearingTest)
    }

    override fun getTrackingScreenID() = "hat_min_thresh_demo_intro"

    override fun shouldShowPauseButton() = false

    override fun shouldPreventBack() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.show_demo)

        // A null bundle means a fresh launch, so values come from the intent; the casts throw if
        // an extra is missing.
        if (savedInstanceState == null) {
            earToTest = intent.getSerializableExtra(CHOOSE_EAR_TYPE) as Ear
            hearingTest = intent.getSerializableExtra("HearingTestKey") as HearingTest
        } else {
            earToTest = savedInstanceState.getSerializable(CHOOSE_EAR_TYPE) as Ear
            hearingTest = savedInstanceState.getSerializable("HearingTestKey") as HearingTest
        }

        // After recreation this posts again, so the one-second wait starts over from zero.
        handler.postDelayed({
            CharacterActivity.startActivity(
                this@ShowDemoActivity,
                earToTest,
                hearingTest,
                true,
                true,
                false
            )
            finish()
        }, 1000)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        fun startActivity(
            ear: Ear,
            context: Context,
            test: HearingTest
        ) {
            // The caller must be a BaseActivity: it is finished after the launch, and the cast
            // throws for any other context.
            val intent = Intent(context, ShowDemoActivity::class.java)
            intent.putExtra(CHOOSE_EAR_TYPE, ear)
            intent.putExtra("HearingTestKey", test)
            context.startActivity(intent)
            (context as BaseActivity).finish()
        }
    }
}
