/*
 * Checks the rating prompt after a first call and its negative answer. A subscribed user places a
 * call through MICCallEndpoint, and the call screen is built from the intent found in the
 * application's shadow. The test hangs up once the call is Active. The prompt fragment is then
 * looked up on the current activity and its negative button tapped, and the started chooser is
 * unwrapped to the mail intent inside it.
 */
package com.weltevan.mic

import android.content.Intent
import android.view.View
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.CallTestSupport.await
import com.weltevan.mic.CallTestSupport.callScreen
import com.weltevan.mic.CallTestSupport.status
import com.weltevan.mic.CallTestSupport.subscribedUser
import com.weltevan.mic.bl.voip.SCCall.SCCallStateEnum
import com.weltevan.mic.bl.voip.calling.MICCallEndpoint
import com.weltevan.mic.ui.call.CallRateFragment
import com.weltevan.soniccloud.App
import com.weltevan.toolbox.ToolApplication
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

/** After a first successful call the rating prompt shows; a bad answer opens the feedback e-mail. */
@RunWith(RobolectricTestRunner::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class CallRatingJobTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Suppress("DEPRECATION")
    @Test
    fun firstCallIsRatedAndBadAnswerOpensFeedbackMail() {
        subscribedUser("rater@example.com")
        MICCallEndpoint.createOutgoingCall("+12025550188", App.instance)
        // The call was placed with App.instance as its context, and the call screen's intent is
        // looked for in the application's shadow.
        val screen = callScreen { shadowOf(App.instance).nextStartedActivity }
        await("answered") { screen.call!!.state.callStateEnum == SCCallStateEnum.Active }
        screen.findViewById<View>(R.id.hangupButton).performClick()
        await("ended") { screen.status() == screen.getString(R.string.call_state_ended) }

        // The first successful call (no remote minimum, duration or cooldown set) brings the prompt.
        val activity = ToolApplication.app.currentActivity!!
        var prompt: CallRateFragment? = null
        // The fragment is looked up again on every turn because it can appear only after the call
        // ends; a non-null view means it has been created.
        await("prompt") {
            prompt = activity.fragmentManager.findFragmentByTag(CallRateFragment::class.java.simpleName) as? CallRateFragment
            prompt?.view != null
        }
        prompt!!.view!!.findViewById<View>(R.id.negativeButton).performClick()

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the mail intent in EXTRA_INTENT.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        await("closed") { prompt!!.dialog?.isShowing != true }
    }
}
