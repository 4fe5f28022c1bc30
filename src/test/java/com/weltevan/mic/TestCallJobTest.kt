/*
 * Runs a test call, from the dialer's test-call hint and from "Realtime tuning" in the
 * improve-profile screen, through a subscribed user's call screen until the call ends. Both tests
 * pass the intent their screen starts to callScreen and then drive the resulting call activity
 * with playsAndHangsUp, which waits for the call to go active, hangs up and waits for the ended
 * status. The hint test also checks that the hint's user flag is set once the call is over.
 */
package com.weltevan.mic

import android.app.Activity
import android.content.Intent
import android.view.View
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.CallTestSupport.await
import com.weltevan.mic.CallTestSupport.callScreen
import com.weltevan.mic.CallTestSupport.status
import com.weltevan.mic.CallTestSupport.subscribedUser
import com.weltevan.mic.bl.startFlow.DialerHintsHelper
import com.weltevan.mic.bl.voip.SCCall.SCCallStateEnum
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.call.CallActivity
import com.weltevan.mic.ui.dialer.DialerFragment
import com.weltevan.mic.ui.settings.SettingImproveProfileActivity
import com.weltevan.toolbox.UserFlags
import com.weltevan.toolbox.UserFlagsEnum
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

/** The test call from the dialer's test-call hint, and "Realtime tuning" in Improve my profile. */
@RunWith(RobolectricTestRunner::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class TestCallJobTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /** The test recording's call goes active, the user hangs up, the screen shows it ended. */
    private fun CallActivity.playsAndHangsUp() {
        // Fails at once if the call screen was opened without a call.
        val call = this.call!!
        await("active") { call.state.callStateEnum == SCCallStateEnum.Active }
        findViewById<View>(R.id.hangupButton).performClick()
        // The ended state is read from the screen's status text, not from the call object.
        await("ended") { status() == getString(R.string.call_state_ended) }
    }

    @Test
    fun testCallHintPlaysTheTestCallAndMarksTheHintDone() {
        subscribedUser("testcall@example.com")
        val tabs = Robolectric.buildActivity(MICTabBarActivity::class.java).setup().get()
        // Waiting for the dialpad ensures the dialer fragment is attached before the fragments are
        // searched.
        await("dialer") { tabs.findViewById<View>(R.id.dialpad) != null }
        // first throws if no DialerFragment is attached, failing the test there.
        val dialer = tabs.supportFragmentManager.fragments.first { it is DialerFragment }
        // The hint's "Make a test call" answer, as TestCallTutorialActivity returns it.
        DialerHintsHelper.instance = DialerHintsHelper()
        // The activity result is handed straight to the fragment with the test-call request code,
        // RESULT_OK and action "completion", so no tutorial screen has to run.
        dialer.onActivityResult(DialerHintsHelper.REQUEST_CODE_TEST_CALL, Activity.RESULT_OK,
            Intent().putExtra("action", "completion"))

        callScreen { shadowOf(tabs).nextStartedActivity }.playsAndHangsUp()
        // The hint counts as done only after the test call has ended.
        await("hint done") { UserFlags(UserFlagsEnum.TEST_CALL_HINT).isTrue() }
    }

    @Test
    fun realtimeTuningStartsATestCall() {
        subscribedUser("tuning@example.com")
        val hub = Robolectric.buildActivity(SettingImproveProfileActivity::class.java).setup().get()
        // The realtime-tuning entry starts the same test call as the dialer hint.
        hub.findViewById<View>(R.id.improveTimeTuning).performClick()
        callScreen { shadowOf(hub).nextStartedActivity }.playsAndHangsUp()
    }
}
