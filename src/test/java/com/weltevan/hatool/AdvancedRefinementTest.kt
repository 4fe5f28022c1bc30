package com.weltevan.hatool

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.weltevan.backend.BackendStandIn
import com.weltevan.hatool.HatTestSupport.await
import com.weltevan.hatool.HatTestSupport.tap
import com.weltevan.hatool.HatTestSupport.opened
import com.weltevan.hatool.HatTestSupport.seen
import com.weltevan.hatool.HatTestSupport.signUp
import com.weltevan.hatool.HatTestSupport.started
import com.weltevan.hatool.ui.assessment.NameHearingProfileActivity
import com.weltevan.hatool.ui.refinement.advanced.AdvancedRefinementOptionsActivity
import com.weltevan.hatool.ui.refinement.advanced.RefinementToggleAdvancedActivity
import com.weltevan.hatool.ui.refinement.advanced.RefinementTunnellyActivity
import com.weltevan.hatool.ui.refinement.advanced.SaveRefinedParametersActivity
import com.weltevan.hatool.ui.refinement.advanced.StartAdvancedRefinementActivity
import com.weltevan.hatool.ui.refinement.advanced.naturalism.RefinementNaturalismActivity
import com.weltevan.hatool.ui.refinement.advanced.naturalism.RefinementNaturalismInstructionsActivity
import com.weltevan.toolbox.ToolApplication
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** "Refine my profile" from MIC plays the recording, and a profile that sounds right is named and saved. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AdvancedRefinementTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun soundingRightLeadsToNamingAndSavingTheProfile() {
        signUp("refine@example.com")
        var done = false
        HATInitializer.openAdvancedRefinement(ToolApplication.app) { done = true }

        opened(StartAdvancedRefinementActivity::class.java)
        opened(AdvancedRefinementOptionsActivity::class.java).tap(R.id.perfect)
        opened(RefinementNaturalismInstructionsActivity::class.java).tap(R.id.next)
        opened(RefinementNaturalismActivity::class.java).tap(R.id.next)
        // The compare screen's words and colour name what plays as it opens (processing on) and after one touch (off).
        opened(RefinementToggleAdvancedActivity::class.java).apply {
            for (on in listOf(true, false)) {
                if (!on) tap(R.id.toggleSwitch)
                assertEquals(on, HATInitializer.advancedRefinementHelper!!.mediaManager.processingController.isProcessingEnabled)
                val title = seen(findViewById(R.id.switchTitleLabel)) as TextView
                assertEquals(getString(if (on) R.string.soniccloud_audio else R.string.unprocessed_audio) + "/" + getString(if (on) R.string.slide_to_turn_off else R.string.slide_to_turn_on),
                    "${title.text}/${findViewById<TextView>(R.id.switchSubtitleLabel).text}")
                assertEquals(getColor(if (on) R.color.teal else R.color.orange), title.currentTextColor)
            }
        }.tap(R.id.next)
        opened(NameHearingProfileActivity::class.java).apply {
            findViewById<EditText>(R.id.profileNameEdit).setText("Refined")
        }.tap(R.id.next)
        opened(SaveRefinedParametersActivity::class.java)
        await { done.takeIf { it } }
    }

    /** Turning the phone recreates a screen: the refinement still goes on, and the compare screen keeps the user's choice. */
    @Test
    fun turnedScreensKeepTheFlowAndTheChoice() {
        signUp("turned@example.com")
        HATInitializer.openAdvancedRefinement(ToolApplication.app) {}

        opened(StartAdvancedRefinementActivity::class.java)
        turned(AdvancedRefinementOptionsActivity::class.java).tap(R.id.perfect)
        opened(RefinementNaturalismInstructionsActivity::class.java).tap(R.id.next)
        opened(RefinementNaturalismActivity::class.java).tap(R.id.next)
        turned(RefinementToggleAdvancedActivity::class.java) { it.tap(R.id.toggleSwitch) }.apply {
            val title = seen(findViewById(R.id.switchTitleLabel)) as TextView
            assertEquals(getString(R.string.unprocessed_audio), title.text.toString())
        }.tap(R.id.next)
        started(NameHearingProfileActivity::class.java)
    }

    /** A slider moved before the phone turns keeps its value: the tunnel's animation and the naturalism tuning follow it, not the value the screen opened with. */
    @Test
    fun turnedSlidersKeepTheirValue() {
        signUp("slid@example.com")
        HATInitializer.openAdvancedRefinement(ToolApplication.app) {}

        opened(StartAdvancedRefinementActivity::class.java)
        opened(AdvancedRefinementOptionsActivity::class.java).tap(R.id.tunnelly)
        turned(RefinementTunnellyActivity::class.java) { slide(it, 40) }.apply {
            val anim = findViewById<LottieAnimationView>(R.id.tunnellyAnim)
            await { anim.composition }
            played()
            assertEquals(0.7f, anim.progress, 0.02f)
        }.tap(R.id.next)
        opened(AdvancedRefinementOptionsActivity::class.java).tap(R.id.perfect)
        opened(RefinementNaturalismInstructionsActivity::class.java).tap(R.id.next)
        turned(RefinementNaturalismActivity::class.java) { slide(it, 40) }
        played()
        assertEquals(40.0, HATInitializer.advancedRefinementHelper!!.mediaManager.processingController.processingTuningHelper!!.getSonicNaturalism(), 0.0)
    }

    /** Once the tunnel's intro has played up to the starting value, the animation follows the slider above it. */
    @Test
    fun tunnelFollowsTheSliderAboveTheStart() {
        signUp("tunnel@example.com")
        HATInitializer.openAdvancedRefinement(ToolApplication.app) {}

        opened(StartAdvancedRefinementActivity::class.java)
        opened(AdvancedRefinementOptionsActivity::class.java).tap(R.id.tunnelly)
        opened(RefinementTunnellyActivity::class.java).apply {
            await { findViewById<LottieAnimationView>(R.id.tunnellyAnim).composition }
            slide(this, 60)
            assertEquals(0.8f, findViewById<LottieAnimationView>(R.id.tunnellyAnim).progress, 0.02f)
        }
    }

    /** The slider of [screen], its intro played, moved to [value] (-100..100) as a drag does. */
    private fun slide(screen: Activity, value: Int) {
        played()
        screen.findViewById<SeekBar>(R.id.seekBar).progress = 100 + value
    }

    /** The main looper run for 3 s in 100 ms steps, as long as a screen's intro animation takes. */
    private fun played() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** The screen [cls] the code started, destroyed and made again as a configuration change does. */
    private fun <T : Activity> turned(cls: Class<T>, before: (T) -> Unit = {}): T {
        val intent = started(cls)
        val state = Bundle()
        Robolectric.buildActivity(cls, intent).setup().apply { before(get()) }.pause().saveInstanceState(state).stop()
            .apply { ReflectionHelpers.setField(get(), "mChangingConfigurations", true) }.destroy()
        return Robolectric.buildActivity(cls, intent).setup(state).get()
    }
}
