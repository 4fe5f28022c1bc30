/*
 * Checks the incoming-call path from a push: a ringing push for the signed-in user starts a call
 * in DialingHelper. The engine is then made to raise the matching INVITE, and the intent for
 * CallActivity that this causes is built into the activity. The test checks the caller's number
 * and the incoming controls, then answers and waits for the call to become Active. The push helper
 * is shared with the notification tests.
 */
package com.weltevan.mic

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.firebase.messaging.FirebaseMessagingService
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.MicTestSupport.await
import com.weltevan.mic.MicTestSupport.signIn
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.fcm.MessagingService
import com.weltevan.mic.ui.call.CallActivity
import com.weltevan.soniccloud.App
import media5.m5t.sce.demo.CSceDemoLibrary
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

/** A ringing push handed to the mic's Firebase MessagingService raises the incoming-call screen. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MicIncomingCallPushTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }

        /** A push as Firebase delivers it to the app's messaging service. */
        fun push(vararg data: Pair<String, String>) {
            // The service is built with Firebase's receive action and the pushed pairs as extras,
            // plus a "from" sender; create() followed by startCommand delivers it as a real push
            // would.
            Robolectric.buildService(MessagingService::class.java,
                Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtras(bundleOf("from" to "sender", *data)))
                .create().startCommand(0, 1)
        }
    }

    @Test
    fun ringingPushRaisesTheCallScreenWhereTheCallIsAnswered() {
        signIn("callee@example.com")
        // to_sip names the signed-in user and call_id ties the push to the engine's call raised
        // below; the timestamp is in seconds.
        push("from_sip" to "sips:12015550123@sip.example.com", "to_sip" to "sips:callee(example.com)@sip.example.com",
            "call_id" to "push-call-1", "status" to "ringing", "timestamp" to "${System.currentTimeMillis() / 1000}")
        // await hands back DialingHelper's call once the push has created it.
        val call = await { DialingHelper.call }
        // The far end's INVITE reaches the engine once it has registered.
        await { CSceDemoLibrary.raiseIncomingCall("push-call-1", "sips:12015550123@sip.example.com").takeIf { it >= 0 } }

        // nextStartedActivity removes the intent from the queue, so every later read sees only
        // newer starts.
        val screen = await { shadowOf(App.instance).nextStartedActivity }
        assertEquals(CallActivity::class.java.name, screen.component!!.className)
        // Built from the started intent, the activity gets the extras the app put in it.
        val activity = Robolectric.buildActivity(CallActivity::class.java, screen).setup().get()
        // The label shows the user part of from_sip, without the scheme or the host.
        assertEquals("12015550123", activity.findViewById<TextView>(R.id.numberLabel).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.incomingControls).visibility)

        activity.findViewById<View>(R.id.answerButton).performClick()
        // Answering completes on other threads, so the test waits for Active before checking the
        // controls.
        await { call.takeIf { it.state.callStateEnum == SCCall.SCCallStateEnum.Active } }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.incomingControls).visibility)
    }
}
