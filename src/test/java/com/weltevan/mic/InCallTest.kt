package com.weltevan.mic

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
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

/** Job 16 (issue 7): a placed call on the call screen, through the SCE engine and CallService. */
@RunWith(RobolectricTestRunner::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class InCallTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    private fun CallActivity.press(id: Int) =
        findViewById<CallButton>(id).findViewById<View>(R.id.container).performClick()

    @Test
    fun callRingsIsHeldResumedSentDigitsTunedAndHungUp() {
        subscribedUser("caller@example.com")
        MICCallEndpoint.createOutgoingCall("+12025550123", App.instance)
        val screen = callScreen { shadowOf(App.instance).nextStartedActivity }
        val call = screen.call!!
        val service = Robolectric.buildService(CallService::class.java,
            shadowOf(App.instance).nextStartedService).create().startCommand(0, 1).get()

        await("ringing") { screen.status() == screen.getString(R.string.call_state_ringing) }
        await("answered") { call.state.callStateEnum == SCCallStateEnum.Active }
        assertTrue(screen.status(), screen.status().matches(Regex("\\d\\d:\\d\\d")))

        screen.press(R.id.holdButton)
        await("held") { screen.status() == screen.getString(R.string.call_state_held) }
        screen.press(R.id.holdButton)
        await("resumed") { call.state.callStateEnum == SCCallStateEnum.Active }

        screen.press(R.id.keypadButton)
        val keypad = ShadowDialog.getLatestDialog()
        listOf(R.id.one, R.id.two, R.id.hex).forEach { keypad.findViewById<View>(it).performClick() }
        assertEquals("12#", CSceDemoLibrary.dtmfReceived(engineKey(call)))

        // Dragging the sonic volume slider to its end tunes the call's processor.
        val slider = screen.findViewById<CIPProgressBar>(R.id.volumeSliderLayout)
        val processor = ShadowAudioProcessorJNI.processorParameters.last()
        val before = HashMap(processor)
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 10000f, MotionEvent.ACTION_UP to 10000f)
            .forEach { (action, x) -> slider.thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 0f, 0)) }
        assertEquals(35.0, screen.realtimeTuningHelper!!.getSonicVolume(), 0.01)
        assertNotEquals(before, HashMap(processor))

        screen.findViewById<View>(R.id.hangupButton).performClick()
        await("ended") { screen.status() == screen.getString(R.string.call_state_ended) }
        assertTrue(shadowOf(service).isStoppedBySelf)
        await("closed") { screen.isFinishing }
    }
}
