package com.weltevan.streaming.modules

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.weltevan.backend.BackendStandIn
import com.weltevan.streaming.R
import com.weltevan.streaming.activities.MobileStreamingTuningActivity
import com.weltevan.streaming.modules.StreamingTestSupport.awaitText
import com.weltevan.streaming.modules.StreamingTestSupport.openStationFromToday
import com.weltevan.streaming.modules.StreamingTestSupport.screen
import com.weltevan.streaming.modules.StreamingTestSupport.settle
import com.weltevan.streaming.modules.StreamingTestSupport.touch
import com.weltevan.streaming.modules.tuning.tuning.TuningSlider
import com.weltevan.toolbox.hpsclient.HearingProfileAPI
import com.weltevan.toolbox.model.FrequencyVolume
import com.weltevan.toolbox.model.MinThreshDiscomfortProfile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** From a player's tuning button, a slider moved and the sound saved as a named, selected profile; profiles deleted from the list. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TuningJobTest {

    companion object {
        /**
         * Started once before any test in the class, so all tests share one backend and each signs
         * in with its own email.
         */
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /**
     * Pauses, stops and destroys the streaming activity that openTuning left in
     * StreamingTestSupport; the !! requires that the test opened it.
     */
    @After fun leave() { StreamingTestSupport.streaming!!.pause().stop().destroy() }

    /** The tuning screen, opened from a player's tuning button, with its profile list open once it shows [shown]. */
    private fun openTuning(email: String, shown: String, signedIn: () -> Unit = {}): MobileStreamingTuningActivity {
        // signedIn is passed unchanged to openStreaming; the fitting test uses it to upload a
        // hearing profile.
        val streaming = StreamingTestSupport.openStreaming(email, signedIn = signedIn)
        streaming.openStationFromToday("Harbor FM")
        // settle waits until the lambda yields a shown tuning button, and the click records a
        // start of the tuning activity.
        settle { streaming.findViewById<View>(R.id.tuningButton)?.takeIf { it.isShown } }.performClick()
        // The activity is built from the recorded intent whose component names the tuning
        // activity, so it gets whatever that intent carries.
        val tuning = Robolectric.buildActivity(MobileStreamingTuningActivity::class.java,
            StreamingTestSupport.startedActivity { it.component?.className == MobileStreamingTuningActivity::class.java.name }).setup().get()
        tuning.findViewById<View>(R.id.ivSelectProfile).performClick()
        // Waiting for [shown] ("No profiles" or "My hearing") makes sure the list has loaded
        // before a test acts on it.
        tuning.screen.awaitText(shown)
        return tuning
    }

    /** A drag of the Vowels slider to [progress], as its seek bar reports it, saved as [name]; the seek bar. */
    private fun MobileStreamingTuningActivity.saveAs(name: String, progress: Int): SeekBar {
        val slider = settle { findViewById<TuningSlider>(R.id.vowelsSlider) }
        val seekBar = slider.findViewById<SeekBar>(R.id.slider)
        // The slider gets its listener callbacks in drag order: start, a progress change marked as
        // coming from the user, then stop.
        slider.onStartTrackingTouch(seekBar)
        slider.onProgressChanged(seekBar, progress, true)
        // Real time passes between the progress change and the stop, as it would during a drag.
        Thread.sleep(200)
        slider.onStopTrackingTouch(seekBar)
        // The save icon counts as found only once it is VISIBLE, so the click waits for the edit
        // to register.
        settle { findViewById<View>(R.id.ivSave).takeIf { it.visibility == View.VISIBLE } }.performClick()

        // Each step reads the latest dialog again, since the name dialog is the newest one shown.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etName).setText(name)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_action).performClick()
        // The lookup is nullable and returns null until the dialog shows its success view; settle
        // waits for that view.
        val saved = settle { ShadowDialog.getLatestDialog().findViewById<TextView?>(R.id.tv_save_success) }
        assertEquals("Profile $name saved", saved.text.toString())
        // Closing the dialog returns later steps to the tuning screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancel_action).performClick()
        return seekBar
    }

    /**
     * A profile row is the grandparent of its title text, so icons inside the row, such as the
     * checkmark or delete button, are found from it; awaitText also waits for the title to appear.
     */
    private fun MobileStreamingTuningActivity.row(name: String) = screen.awaitText(name).parent.parent as View

    @Test
    fun movedSliderIsSavedAsTheSelectedProfile() {
        val tuning = openTuning("tuning@example.com", "No profiles")
        // Tapping the dimmed backdrop closes the profile list so the sliders can be reached.
        tuning.findViewById<View>(R.id.dimmed_background).performClick()
        assertEquals(80, tuning.saveAs("Evening", 80).progress)   // as read back from the saved profile, now selected
        tuning.findViewById<View>(R.id.ivSelectProfile).performClick()
        // Reopening the list and seeing the checkmark on the Evening row shows that the saved
        // profile became the selected one.
        assertTrue(tuning.row("Evening").findViewById<View>(R.id.ivCheckmark).isShown)
    }

    @Test
    fun aTouchOnTheProfileSheetLeavesItOpen() {
        val tuning = openTuning("sheet@example.com", "No profiles")
        val dimmed = tuning.findViewById<View>(R.id.dimmed_background)
        // The touch lands inside the sheet, on its Profiles heading; two seconds of looper time
        // let any closing work run before the backdrop is checked.
        tuning.screen.awaitText("Profiles").touch()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(dimmed.isAttachedToWindow)
        dimmed.touch()   // outside the sheet: closes it
        // true.takeUnless yields null while the backdrop is attached, so settle waits until it has
        // left the window.
        settle { true.takeUnless { dimmed.isAttachedToWindow } }
    }

    @Test
    fun hearingTestUserTunesFromTheFittingAndDeletesProfiles() {
        val tuning = openTuning("fitting@example.com", "My hearing") {
            // Four frequencies, each at 40, are used for both curves of the profile.
            val points = listOf(500.0, 1000.0, 2000.0, 4000.0).map { FrequencyVolume(it, 40.0) }
            var uploaded: Any? = null
            // The callback stores the result, or the error when the result is null, so settle
            // stops either way.
            HearingProfileAPI.createHearingProfileForMe(MinThreshDiscomfortProfile(points, points).apply { name = "My hearing" }) { r, e -> uploaded = r ?: e }
            settle<Any> { uploaded }
        }
        // The profile uploaded during sign-in is listed with its checkmark, as the selected
        // profile.
        assertTrue(tuning.row("My hearing").findViewById<View>(R.id.ivCheckmark).isShown)   // the fitting, selected
        tuning.findViewById<View>(R.id.dimmed_background).performClick()
        tuning.saveAs("Evening", 80)
        tuning.saveAs("Morning", 30)

        // Deleting the selected Morning is refused ("Failed"); deletes still work after it.
        tuning.findViewById<View>(R.id.ivSelectProfile).performClick()
        for ((name, message) in listOf("Evening" to "Done", "Morning" to "Failed", "My hearing" to "Done")) {
            // Each delete is followed by a wait for a toast with exactly the expected text, whose
            // first child must be an image.
            tuning.row(name).findViewById<View>(R.id.rlDeleteProfile).performClick()
            settle { ShadowToast.getTextOfLatestToast()?.takeIf { it == message } }
            assertTrue((ShadowToast.getLatestToast().view as ViewGroup).getChildAt(0) is ImageView)
        }
        // Only Morning remains: its delete was refused, and the other two were removed.
        assertEquals(listOf("Morning"), StreamingTestSupport.texts(tuning.findViewById(R.id.rvProfiles)).filter { it.id == R.id.tvTitle }.map { it.text.toString() })
    }
}
