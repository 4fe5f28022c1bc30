package com.weltevan.streaming.modules

import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.weltevan.backend.BackendStandIn
import com.weltevan.streaming.R
import com.weltevan.streaming.activities.MobileStreamingTuningActivity
import com.weltevan.streaming.modules.StreamingTestSupport.awaitText
import com.weltevan.streaming.modules.StreamingTestSupport.openStationFromToday
import com.weltevan.streaming.modules.StreamingTestSupport.screen
import com.weltevan.streaming.modules.StreamingTestSupport.settle
import com.weltevan.streaming.modules.tuning.tuning.TuningSlider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

/** Job 33: from a player's tuning button, a slider moved and the sound saved as a named, selected profile. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TuningJobTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun movedSliderIsSavedAsTheSelectedProfile() {
        val streaming = StreamingTestSupport.openStreaming("tuning@example.com")
        streaming.openStationFromToday("Harbor FM")
        settle { streaming.findViewById<View>(R.id.tuningButton)?.takeIf { it.isShown } }.performClick()
        val tuning = Robolectric.buildActivity(MobileStreamingTuningActivity::class.java,
            StreamingTestSupport.startedActivity { it.component?.className == MobileStreamingTuningActivity::class.java.name }).setup().get()

        // A drag on the Vowels slider, as its seek bar reports it.
        val slider = settle { tuning.findViewById<TuningSlider>(R.id.vowelsSlider) }
        val seekBar = slider.findViewById<SeekBar>(R.id.slider)
        slider.onStartTrackingTouch(seekBar)
        slider.onProgressChanged(seekBar, 80, true)
        Thread.sleep(200)
        slider.onStopTrackingTouch(seekBar)
        settle { tuning.findViewById<View>(R.id.ivSave).takeIf { it.visibility == View.VISIBLE } }.performClick()

        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etName).setText("Evening")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_action).performClick()
        val saved = settle { ShadowDialog.getLatestDialog().findViewById<TextView?>(R.id.tv_save_success) }
        assertEquals("Profile Evening saved", saved.text.toString())
        assertEquals(80, seekBar.progress)   // as read back from the saved profile, now selected

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancel_action).performClick()
        tuning.findViewById<View>(R.id.ivSelectProfile).performClick()
        val row = tuning.screen.awaitText("Evening").parent as View
        assertTrue(row.findViewById<View>(R.id.ivCheckmark).isShown)
    }
}
