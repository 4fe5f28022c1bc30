/*
 * Runs a live remote tuning session over an answered call. A push with category rlt and status
 * waiting raises the hint dialog, and accepting it connects LiveRemoteTuningService. Tune events
 * sent through BackendStandIn then reach the realtime tuning helper and, on the engine's thread,
 * the processor. While the expert is tuning, the user's own volume drag is refused and a banner
 * shows. The expert's end raises the end dialog and disconnects the service. The second test
 * checks that a push outside a call raises no dialog and that hanging up ends a connected session
 * without an end dialog.
 */
package com.weltevan.mic

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.google.gson.JsonObject
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.CallTestSupport.await
import com.weltevan.mic.CallTestSupport.callScreen
import com.weltevan.mic.CallTestSupport.subscribedUser
import com.weltevan.mic.MicIncomingCallPushTest.Companion.push
import com.weltevan.mic.bl.live.LiveRemoteTuningService
import com.weltevan.mic.bl.live.LiveRemoteTuningService.State
import com.weltevan.mic.bl.voip.SCCall.SCCallStateEnum
import com.weltevan.mic.bl.voip.calling.MICCallEndpoint
import com.weltevan.mic.ui.call.controls.CIPProgressBar
import com.weltevan.mic.ui.remote.LiveRemoteTuningEndDialog
import com.weltevan.mic.ui.remote.LiveRemoteTuningHintDialog
import com.weltevan.processing.ShadowAudioProcessorJNI
import com.weltevan.soniccloud.App
import com.weltevan.toolbox.notification.BannerPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

/** An expert tunes a call live — push, accepted hint over the call screen, tune events on the rlt stream, end. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LiveRemoteTuningJobTest {

    companion object {
        /**
         * Runs once before any test of the class, so the backend is up before any sign-in, call or
         * push.
         */
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun expertSessionAcceptedDuringACallTunesItUntilTheExpertEndsIt() {
        val email = "tuned@example.com"
        subscribedUser(email)
        MICCallEndpoint.createOutgoingCall("+12025550123", App.instance)
        val screen = callScreen { shadowOf(App.instance).nextStartedActivity }
        val call = screen.call!!
        await("answered") { call.state.callStateEnum == SCCallStateEnum.Active }

        // Pushed only after the call is Active, so the hint can open over the call screen.
        push("category" to "rlt", "status" to "waiting")
        await("hint") { ShadowDialog.getLatestDialog() is LiveRemoteTuningHintDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        // Accepting the hint connects the session and closes the hint, which the next line checks.
        await("connected") { LiveRemoteTuningService.shared.getState() == State.Connected }
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)

        val helper = screen.realtimeTuningHelper!!
        // A copy of the processor's latest parameters, to compare against after the tune.
        val before = HashMap(ShadowAudioProcessorJNI.processorParameters.last())
        // The event names the helper's current parameter set by its id. It carries one processor
        // parameter and a meta parameter whose 20 is awaited as the sonic volume.
        BackendStandIn.tune(email, "1", JsonObject().apply {
            addProperty("name", "Expert"); addProperty("id", helper.parametersSet.id); addProperty("processing_algorithm_id", "fb_comp")
            add("parameters", JsonObject().apply { addProperty("outputgain", 2.0) })
            add("meta_parameters", JsonObject().apply { addProperty("meta-basic-volume", 20.0) })
        })
        // Exact equality works because the value is taken from the event, not computed.
        await("tuned") { helper.getSonicVolume() == 20.0 }
        // The processor gets the expert's parameters on the engine's thread.
        await("processed") { HashMap(ShadowAudioProcessorJNI.processorParameters.last()) != before }

        // The user's own slider is held while the expert tunes: a banner says so.
        val slider = screen.findViewById<CIPProgressBar>(R.id.volumeSliderLayout)
        val t = SystemClock.uptimeMillis()
        // The same drag past the end that reaches 35 in the call tests.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 10000f, MotionEvent.ACTION_UP to 10000f)
            .forEach { (action, x) -> slider.thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 0f, 0)) }
        assertTrue(BannerPresenter.shared.isShowingBanner)
        // A tolerance of 0: the volume is still exactly the expert's 20, so the drag was refused.
        assertEquals(20.0, helper.getSonicVolume(), 0.0)

        // The session is ended from the expert's side, through the backend.
        BackendStandIn.endTuning(email)
        await("ended") { ShadowDialog.getLatestDialog() is LiveRemoteTuningEndDialog }
        assertEquals(State.Disconnected, LiveRemoteTuningService.shared.getState())
        screen.findViewById<View>(R.id.hangupButton).performClick()
        // Hang-up brings the call to Terminated.
        await("hung up") { call.state.callStateEnum == SCCallStateEnum.Terminated }
    }

    @Test
    fun requestsOutsideACallAreIgnoredAndHangingUpEndsTheSessionQuietly() {
        subscribedUser("quiet@example.com")
        push("category" to "rlt", "status" to "waiting")
        // Idling runs whatever the push posted. With no call on, no dialog is made.
        shadowOf(Looper.getMainLooper()).idle()
        // Null means no dialog has been shown in this test at all.
        assertNull(ShadowDialog.getLatestDialog())

        MICCallEndpoint.createOutgoingCall("+12025550123", App.instance)
        val screen = callScreen { shadowOf(App.instance).nextStartedActivity }
        await("answered") { screen.call!!.state.callStateEnum == SCCallStateEnum.Active }
        push("category" to "rlt", "status" to "waiting")
        await("hint") { ShadowDialog.getLatestDialog() is LiveRemoteTuningHintDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        await("connected") { LiveRemoteTuningService.shared.getState() == State.Connected }

        screen.findViewById<View>(R.id.hangupButton).performClick()
        // Hanging up by itself disconnects the session.
        await("session over") { LiveRemoteTuningService.shared.getState() == State.Disconnected }
        // The latest dialog is still the hint, so ending this way raised no end dialog.
        assertTrue(ShadowDialog.getLatestDialog() is LiveRemoteTuningHintDialog)
    }
}
