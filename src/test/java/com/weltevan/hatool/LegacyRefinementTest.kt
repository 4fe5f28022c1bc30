/*
 * Runs regular assessments whose cached results go up to the audiogram, then walks the legacy
 * refinement screens. One test starts from a finished round and ends at the first-call screen. The
 * other runs four full rounds, each under its own profile name. In each round a drag on the
 * processed slider sets a volume, the toggle screen's label and thumb are checked, and the
 * backend's saved parameter sets are fetched to confirm that every band was raised by that volume.
 * startRegular must run before each flow, because it writes the cache and hands the director its
 * context.
 */
package com.weltevan.hatool

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.weltevan.backend.BackendStandIn
import com.weltevan.hatool.HatTestSupport.await
import com.weltevan.hatool.HatTestSupport.cachedThroughAudiogram
import com.weltevan.hatool.HatTestSupport.tap
import com.weltevan.hatool.HatTestSupport.director
import com.weltevan.hatool.HatTestSupport.opened
import com.weltevan.hatool.HatTestSupport.seen
import com.weltevan.hatool.HatTestSupport.signUp
import com.weltevan.hatool.HatTestSupport.started
import com.weltevan.hatool.bl.assessment.HearingAssessmentFlag
import com.weltevan.hatool.bl.assessment.HearingAssessmentMode
import com.weltevan.hatool.bl.assessment.HearingAssessmentResultManager
import com.weltevan.hatool.ui.refinement.legacy.FirstCallActivity
import com.weltevan.hatool.ui.refinement.legacy.RefinementExternalVolumeActivity
import com.weltevan.hatool.ui.refinement.legacy.RefinementInstructionsActivity
import com.weltevan.hatool.ui.refinement.legacy.RefinementSaveResultActivity
import com.weltevan.hatool.ui.refinement.legacy.RefinementSonicVolumeActivity
import com.weltevan.hatool.ui.refinement.legacy.RefinementStartCallActivity
import com.weltevan.hatool.ui.refinement.legacy.RefinementToggleVolumeActivity
import com.weltevan.hatool.ui.refinement.legacy.RefinementVolumeMatchActivity
import com.weltevan.soniccloud.ui.OnboardingActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.DspParametersAPI
import com.weltevan.toolbox.model.GenericDspParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import java.time.Duration

/** A regular assessment refines with the legacy screens; after a calibration round the user can finish. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LegacyRefinementTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /**
     * Writes cached results with HEARING_SCORE_SHOWN already set, plus the given refinement
     * counter and profile name, and then starts a REGULAR assessment from them.
     */
    private fun startRegular(profileName: String? = null, refinementCounter: Int = 0) {
        cachedThroughAudiogram(HearingAssessmentMode.REGULAR).apply {
            setFlagValue(HearingAssessmentFlag.HEARING_SCORE_SHOWN, true)
            // Inside apply, the parameter has the same name as the receiver's property, so this.
            // is needed; without it the parameter would be assigned to itself.
            this.refinementCounter = refinementCounter
            hearingProfileName = profileName
        }
        director.context = ToolApplication.app
        director.startHearingAssessment(HearingAssessmentMode.REGULAR)
    }

    @Test
    fun afterACalibrationRoundTheUserFinishesTheAssessment() {
        signUp("legacy@example.com")
        // A counter of 1 marks one finished round, which is why the flow opens on
        // FirstCallActivity rather than on the instructions.
        startRegular(refinementCounter = 1)

        // One round done: the first-call screen offers more refinement or a call; a call ends refinement.
        opened(FirstCallActivity::class.java).tap(R.id.callButton)
        started(OnboardingActivity::class.java)
        // The call ends the assessment without a results bundle having been created.
        assertFalse(HearingAssessmentResultManager().resultsBundleCreated)
    }

    /** A finger put down at the slider's start and lifted at [fraction] of its width. */
    private fun drag(slider: SeekBar, fraction: Float) {
        seen(slider)
        val y = slider.height / 2f
        // The x position is the track's start plus a share of the track's width. For example, with
        // width 300, padding 15 on each side and fraction 0.9, x = 15 + 270 × 0.9 = 258.
        val x = slider.paddingLeft + (slider.width - slider.paddingLeft - slider.paddingRight) * fraction
        val t = SystemClock.uptimeMillis()
        // All three events carry the same time t. The finger goes down at the track's start, then
        // moves to x and lifts there, so the bar follows a drag and not a single tap.
        listOf(MotionEvent.ACTION_DOWN to slider.paddingLeft.toFloat(), MotionEvent.ACTION_MOVE to x, MotionEvent.ACTION_UP to x)
            .forEach { (action, at) -> slider.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at, y, 0)) }
        // Idling the main looper lets the slider's listeners and any posted work run before the
        // caller reads progress.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun mySets(): List<GenericDspParameters> {
        var sets: List<GenericDspParameters>? = null
        // The list arrives in a callback, so it is stored in sets and await polls until the
        // callback has run.
        DspParametersAPI.getDspParamsForMe(false, false) { list, _ -> sets = list }
        return await { sets }
    }

    @Test
    fun fourCalibrationRoundsInARowEachSaveTheUsersSliderMoves() {
        signUp("legacy-rounds@example.com")
        // Each round uses its own profile name, so its refined set can be found by name apart from
        // the sets saved in earlier rounds.
        listOf(0.9f, 0.6f, 0.8f, 0.7f).forEachIndexed { round, fraction ->
            startRegular("Round $round")
            opened(RefinementInstructionsActivity::class.java).tap(R.id.playButton)
            opened(RefinementStartCallActivity::class.java)
            opened(RefinementExternalVolumeActivity::class.java).tap(R.id.nextButton)
            opened(RefinementSonicVolumeActivity::class.java).tap(R.id.nextButton)
            // The processed (teal) bar, unlocked, is moved: its offset from the middle is the sonic volume.
            var volume = 0
            opened(RefinementVolumeMatchActivity::class.java).tap(R.id.lockButton).apply {
                // The lock is tapped before the drag, and the bar's middle is taken as progress
                // 25. For example, a progress of 40 gives a volume of 15.
                volume = findViewById<SeekBar>(R.id.processedSlider).also { drag(it, fraction) }.progress - 25
            }.tap(R.id.tickButton)
            // The label names what plays, as the screen opens and after the user flips the switch; the thumb stays in the switch.
            opened(RefinementToggleVolumeActivity::class.java).apply {
                // Pass 0 checks the screen as it opens; pass 1 first taps the switch and checks
                // again.
                repeat(2) { flip ->
                    if (flip == 1) tap(R.id.toggleSwitch)
                    // The 400 ms idle lets the switch finish its change before the label and the
                    // processing state are read.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
                    val processing = director.refinementHelper!!.mediaManager.processingController.isProcessingEnabled
                    assertEquals(getString(if (processing) R.string.processed else R.string.unprocessed), findViewById<TextView>(R.id.processedTextView).text)
                    val thumb = seen(findViewById(R.id.imageButton))
                    // The thumb's right edge must not pass its parent's width.
                    assertTrue("the thumb shows whole", thumb.x + thumb.width <= (thumb.parent as View).width)
                }
            }.tap(R.id.nextButton)
            // The 300 ms idle lets the tap on next run through to the save screen before it is
            // looked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            opened(RefinementSaveResultActivity::class.java)
            opened(FirstCallActivity::class.java).tap(R.id.callButton)
            started(OnboardingActivity::class.java)

            // The round's refined set raises each band of the flat original by the volume the user set.
            val saved = await { mySets().singleOrNull { it.name == "Round $round - Refined" } }.parameters!!
            assertTrue(volume > 0)
            // All ten filterbank gains must equal the volume. The flat original is what makes that
            // hold: zero plus the volume, in every band.
            assertEquals((1..10).map { volume.toDouble() }, (1..10).map { saved["gains-filterbank-freq$it"] })
        }
    }
}
