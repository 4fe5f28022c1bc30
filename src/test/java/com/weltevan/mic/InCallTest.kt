/*
 * Drives a placed call under Robolectric from dialing to hang-up. A subscribed user places an
 * outgoing call, and the call screen is built from the activity App started. The tests then wait
 * on the call's state and status text as the engine moves the call along. Buttons hold, resume,
 * send keypad digits and hang up. The two drag helpers feed touch events to the sliders, and the
 * assertions read the results back from the realtime tuning helper and the shadowed processor
 * parameters. The second test opens the tuning screens over an answered call to check that opening
 * them changes nothing and that their sliders tune the same helper.
 */
package com.weltevan.mic

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.CallTestSupport.await
import com.weltevan.mic.CallTestSupport.callScreen
import com.weltevan.mic.CallTestSupport.engineKey
import com.weltevan.mic.CallTestSupport.status
import com.weltevan.mic.CallTestSupport.subscribedUser
import com.weltevan.mic.bl.voip.SCCall.SCCallStateEnum
import com.weltevan.mic.bl.voip.calling.MICCallEndpoint
import com.weltevan.mic.service.CallService
import com.weltevan.mic.ui.call.CallActivity
import com.weltevan.mic.ui.call.controls.CIPProgressBar
import com.weltevan.mic.ui.call.controls.CallButton
import com.weltevan.mic.ui.call.tuning.CompressorsTuningActivity
import com.weltevan.mic.ui.call.tuning.FrequenciesTuningActivity
import com.weltevan.mic.ui.call.tuning.ProcessingSettingsCell
import com.weltevan.mic.ui.call.tuning.RealtimeTuningViewActivity
import com.weltevan.mic.ui.call.tuning.RefinementTuningActivity
import com.weltevan.mic.ui.profile.DspSettingsActivity
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.processing.ShadowAudioProcessorJNI
import com.weltevan.soniccloud.App
import media5.m5t.sce.demo.CSceDemoLibrary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A placed call on the call screen, through the SCE engine and CallService; its tuning screens. */
@RunWith(RobolectricTestRunner::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class InCallTest {

    companion object {
        /**
         * Runs once before any test of the class, so the backend is up before any sign-in or call
         * reaches it.
         */
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /**
     * A CallButton handles clicks on its inner container view, so the click goes to that child
     * rather than to the button itself.
     */
    private fun CallActivity.press(id: Int) =
        findViewById<CallButton>(id).findViewById<View>(R.id.container).performClick()

    /** The thumb of [slider] dragged by a finger past its end. */
    private fun dragToEnd(slider: CIPProgressBar) {
        // The three events share one down time and one event time, so the drag happens in a single
        // instant.
        val t = SystemClock.uptimeMillis()
        // DOWN at x 0, then MOVE and UP at x 10000, a point past the end of the slider. Because UP
        // repeats the MOVE position, the release lands where the move ended and the thumb stays at
        // the end.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 10000f, MotionEvent.ACTION_UP to 10000f)
            .forEach { (action, x) -> slider.thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 0f, 0)) }
    }

    /** [bar] dragged by a finger from its start to its end. */
    private fun dragToEnd(bar: SeekBar) {
        // Unlike the thumb drag, a SeekBar maps x across its own width, so the move stops exactly
        // at the width.
        val t = SystemClock.uptimeMillis()
        // The touch stays at mid-height so every event falls inside the bar. A bar that has not
        // been laid out has width 0 and would not move.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to bar.width.toFloat(), MotionEvent.ACTION_UP to bar.width.toFloat())
            .forEach { (action, x) -> bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, bar.height / 2f, 0)) }
    }

    /** A call placed to [number] by [email] and answered: its screen. */
    private fun answeredCall(email: String, number: String): CallActivity {
        subscribedUser(email)
        MICCallEndpoint.createOutgoingCall(number, App.instance)
        // The call screen is started by createOutgoingCall, so it can only be read from the next
        // started activity after that call.
        val screen = callScreen { shadowOf(App.instance).nextStartedActivity }
        // Returns only once the engine reports the call Active, so callers can tune it straight
        // away.
        await("answered") { screen.call!!.state.callStateEnum == SCCallStateEnum.Active }
        return screen
    }

    @Test
    fun callRingsIsHeldResumedSentDigitsTunedAndHungUp() {
        subscribedUser("caller@example.com")
        MICCallEndpoint.createOutgoingCall("+12025550123", App.instance)
        val screen = callScreen { shadowOf(App.instance).nextStartedActivity }
        val call = screen.call!!
        // Robolectric only records a started service and does not run it. Building CallService
        // from the recorded intent and delivering a start command gives a live service whose
        // self-stop can be checked after hang-up.
        val service = Robolectric.buildService(CallService::class.java,
            shadowOf(App.instance).nextStartedService).create().startCommand(0, 1).get()

        // The status shows ringing before the engine reports the call answered, and the waits
        // follow that order.
        await("ringing") { screen.status() == screen.getString(R.string.call_state_ringing) }
        await("answered") { call.state.callStateEnum == SCCallStateEnum.Active }
        // Once answered, the status is an mm:ss timer, for example 00:03. The status itself is the
        // failure message.
        assertTrue(screen.status(), screen.status().matches(Regex("\\d\\d:\\d\\d")))

        // The hold button toggles. The first press shows the held status, and the second press
        // returns the call to Active.
        screen.press(R.id.holdButton)
        await("held") { screen.status() == screen.getString(R.string.call_state_held) }
        screen.press(R.id.holdButton)
        await("resumed") { call.state.callStateEnum == SCCallStateEnum.Active }

        screen.press(R.id.keypadButton)
        // The keypad opens as a dialog, and its keys are looked up by their labels in that
        // dialog's decor view.
        val keypad = MicTestSupport.keysByLabel(ShadowDialog.getLatestDialog().window!!.decorView)
        listOf("1", "2", "#").forEach { keypad.getValue(it).performClick() }
        // The engine records the digits it received for this call's key, so clicks on "1", "2" and
        // "#" read back as "12#".
        assertEquals("12#", CSceDemoLibrary.dtmfReceived(engineKey(call)))

        // Dragging the sonic volume slider to its end tunes the call's processor.
        val processor = ShadowAudioProcessorJNI.processorParameters.last()
        // A copy is taken because processor is the live map the shadowed JNI updates; comparing
        // that map with itself would always be equal.
        val before = HashMap(processor)
        dragToEnd(screen.findViewById<CIPProgressBar>(R.id.volumeSliderLayout))
        // The volume slider's end maps to a sonic volume of 35.
        assertEquals(35.0, screen.realtimeTuningHelper!!.getSonicVolume(), 0.01)
        assertNotEquals(before, HashMap(processor))
        // So does the naturalism slider of the advanced tuning.
        screen.findViewById<View>(R.id.rttAdvancedBottomLayout).performClick()
        // Opening the advanced layout posts work to the main looper. Idling runs that work, so the
        // naturalism slider exists before it is dragged.
        shadowOf(Looper.getMainLooper()).idle()
        dragToEnd(screen.findViewById<CIPProgressBar>(R.id.naturalismSliderLayout))
        // The naturalism slider's end maps to 100, not 35 as for volume.
        assertEquals(100.0, screen.realtimeTuningHelper!!.getSonicNaturalism(), 0.01)

        screen.findViewById<View>(R.id.hangupButton).performClick()
        await("ended") { screen.status() == screen.getString(R.string.call_state_ended) }
        // Hanging up makes CallService stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
        await("closed") { screen.isFinishing }
    }

    @Test
    fun tuningScreensOpenWithTheCallsValuesAndTheirSlidersTuneIt() {
        val screen = answeredCall("tuner@example.com", "+12025550124")
        val helper = screen.realtimeTuningHelper!!
        // Values are set away from where the sliders end. A screen that reset or re-applied them
        // on opening would then show up in the comparison.
        helper.setSonicVolume(12.5)
        helper.setSonicClarity(-20.0)
        helper.setSonicNaturalism(30.0)
        // A lambda, so each call reads the current values. Complexity is turned into a double so
        // all six values compare with one tolerance.
        val values = { listOf(helper.getSonicVolume(), helper.getSonicClarity(), helper.getSonicNaturalism(),
            helper.getOverallFrequenciesGain(), helper.getOverallCompressorsGain(), SCVoipClient.shared.complexity.toDouble()) }
        val before = values()

        // The realtime tuning screen and the three it opens change no value by opening.
        val realtime = Robolectric.buildActivity(RealtimeTuningViewActivity::class.java).setup().get()
        // Releasing the complexity slider where it opened keeps the call's complexity.
        realtime.onStopTrackingTouch(realtime.findViewById(R.id.opusComplexitySeekBar))
        // Each button only records the activity it starts, so the test builds that activity from
        // the recorded intent and sets it up. The list keeps the order refinement, frequencies,
        // compressors, so opened[0] is refinement.
        val opened = listOf(R.id.refinement to RefinementTuningActivity::class.java, R.id.frequencies to FrequenciesTuningActivity::class.java,
            R.id.compressors to CompressorsTuningActivity::class.java).map { (button, type) ->
            realtime.findViewById<View>(button).performClick()
            Robolectric.buildActivity(type, shadowOf(realtime).nextStartedActivity).setup().get()
        }
        // One second of main-looper time lets delayed work from the opened screens run before the
        // values are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Each value is compared with its own earlier value, within 0.001.
        values().zip(before).forEach { (now, was) -> assertEquals(was, now, 0.001) }

        // Refinement's sonic volume slider dragged to its end: +35.
        dragToEnd(opened[0].findViewById<SeekBar>(R.id.volumeSeekBar))
        assertEquals(35.0, helper.getSonicVolume(), 0.001)
        // A parameter's slider dragged to its end sets the parameter's maximum.
        shadowOf(Looper.getMainLooper()).idle()
        // The first processing cell of the realtime screen. Its parameter is read before the drag
        // so the check can use that parameter key's own maximum.
        val cell = realtime.findViewById<ViewGroup>(R.id.processingContainer).getChildAt(0) as ProcessingSettingsCell
        val parameter = cell.parameter!!
        dragToEnd(cell.findViewById<SeekBar>(R.id.slider))
        assertEquals(parameter.key.maxValue.toDouble(), parameter.value, 0.001)

        // The profiles screen's sonic volume, touched and dragged to its end.
        helper.setSonicVolume(0.0)
        val profiles = Robolectric.buildActivity(DspSettingsActivity::class.java).setup().get()
        profiles.findViewById<View>(R.id.volumeButton).performClick()
        // The slider exists only after the volume button's click, and a drag needs a sized view,
        // so the wait holds until its width is above 0.
        val slider = MicTestSupport.await { profiles.findViewById<CIPProgressBar>(R.id.volumeSlider)?.takeIf { it.width > 0 } }
        dragToEnd(slider)
        assertEquals(35.0, helper.getSonicVolume(), 0.001)
        // A changed volume makes the save button visible.
        assertEquals(View.VISIBLE, profiles.findViewById<View>(R.id.saveButton).visibility)

        screen.findViewById<View>(R.id.hangupButton).performClick()
        await("ended") { screen.status() == screen.getString(R.string.call_state_ended) }
    }
}
