package com.weltevan.mic

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.ui.call.CallActivity
import com.weltevan.backend.BackendStandIn
import com.weltevan.soniccloud.App
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import media5.m5t.sce.demo.CSceDemoLibrary
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Driving the mic call jobs: the main looper, a user ready for calls, the call screen. */
object CallTestSupport {

    /** Runs the main looper until [done] holds; backend answers and engine steps arrive meanwhile. */
    fun await(what: String, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("never: $what")
    }

    /** A signed-in user whose subscription the backend stand-in reports valid (set by this test only). */
    fun subscribedUser(email: String) {
        var result: Any? = null
        val component = App.instance.applicationComponent
        UserService.registerWithEmail(email, "secret1", "Ada", "Lovelace", component.api(), component.retrofit(),
            object : UserService.AuthResponse {
                override fun onSuccess() { result = true }
                override fun onFailed(error: UserServiceError) { result = error }
            })
        await("signed in") { result != null }
        assertEquals(true, result)
        BackendStandIn.setSubscription(email, true)
        SubscriptionService.sharedInstance.getSubscriptionStatus(true)
        await("subscribed") { SubscriptionService.sharedInstance.isSubscribed() }
    }

    /** The call screen the app asked for with [intent]. */
    fun callScreen(intent: Intent): CallActivity {
        assertEquals(CallActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CallActivity::class.java, intent).setup().get()
    }

    fun CallActivity.status() = findViewById<TextView>(R.id.statusLabel).text.toString()

    /** The SCE engine's key of [call], found by its SIP Call-ID. */
    fun engineKey(call: SCCall) = (0..99).first { CSceDemoLibrary.GetCallID(it) == call.callID }
}
