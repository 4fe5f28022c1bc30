package com.weltevan.hatool.ui.assessment.comfortable

import android.os.Bundle

import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.bl.assessment.cll.CLLTestHelper
import com.weltevan.hatool.bl.assessment.cll.CLLTestPlayer
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.ui.HatMeasurementBaseActivity

abstract class CLLBaseActivity : HatMeasurementBaseActivity() {

    /**
     * A placeholder until onCreate replaces it from the intent extra or the saved state.
     */
    var ear = Ear.LEFT
    private val cllTestHelper: CLLTestHelper?
        get() = HearingAssessmentDirector.sharedInstance.cllTestHelper

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key as the launch extra, so a recreated activity restores the ear it was
        // shown for.
        outState.putSerializable("CHOOSE_EAR_TYPE", ear)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a fresh start the cast needs a non-null Ear, so every launcher must put
        // "CHOOSE_EAR_TYPE" in the intent.
        ear = if (savedInstanceState == null)
            intent.getSerializableExtra("CHOOSE_EAR_TYPE") as Ear
        else
            savedInstanceState.getSerializable("CHOOSE_EAR_TYPE") as Ear
    }

    /**
     * The ear passed in can differ from this screen's ear: the switch-ear screen passes the
     * opposite one.
     */
    fun playTones(ear: Ear) {
        CLLTonesViewActivity.startTonesViewActivity(ear, this)
        finish()
    }

    fun showResponseView() {
        CLLResponseViewActivity.startResponseViewActivity(ear, this)
        finish()
    }

    // Action on response at each frequency
    fun actionResponse(number: Int) {
        // The whole test ends only when this ear may stop and the other ear is already marked
        // tested. Otherwise this ear is marked tested and the flow moves to new tones or to the
        // other ear.
        if (ear == Ear.LEFT) {
            if (CLLTestPlayer.shouldFinishLeftEarTest(number) && CLLTestPlayer.checkEarTested(Ear.RIGHT)) {
                // Both ears tested: finish test and notify listeners
                cllTestHelper?.onCllTestFinished(CLLTestPlayer.leftLevel, CLLTestPlayer.rightLevel)
                // Cleared only after both levels have been read and reported, because the levels
                // come from this data.
                CLLTestPlayer.clearEarTestData()
                finish()
            } else {
                // Prompt to switch to other ear, or play tones again
                CLLTestPlayer.markEarTested(Ear.LEFT)
                // When all frequencies are done, check whether new tones should be presented
                if (number >= CLLTestPlayer.freqsArray.size && CLLTestPlayer.checkShouldNewTonesTest(Ear.LEFT)) {
                    showNewTonesInstructions()
                } else {
                    showEarView()
                }
            }
        } else if (ear == Ear.RIGHT) {
            // Mirror of the left-ear branch with the ears swapped.
            if (CLLTestPlayer.shouldFinishRightEarTest(number) && CLLTestPlayer.checkEarTested(Ear.LEFT)) {
                // Both ears tested: finish test and notify listeners
                cllTestHelper?.onCllTestFinished(CLLTestPlayer.leftLevel, CLLTestPlayer.rightLevel)
                CLLTestPlayer.clearEarTestData()
                finish()
            } else {
                // Prompt to switch to other ear, or play tones again
                CLLTestPlayer.markEarTested(Ear.RIGHT)
                // When all frequencies are done, check whether new tones should be presented
                if (number >= CLLTestPlayer.freqsArray.size && CLLTestPlayer.checkShouldNewTonesTest(Ear.RIGHT)) {
                    showNewTonesInstructions()
                } else {
                    showEarView()
                }
            }
        }
    }

    private fun showNewTonesInstructions() {
        CLLNewTonesViewActivity.startNewTonesViewActivity(ear, this)
        finish()
    }

    private fun showEarView() {
        CLLEarViewActivity.startEarActivity(ear, this)
        finish()
    }

    // BaseActivity
    // ============

    override fun prefersStatusBarHidden(): Boolean {
        return true
    }
}
