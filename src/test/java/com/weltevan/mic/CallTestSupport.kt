/*
 * Helpers the mic call tests share, built on AppTestSupport and BackendStandIn. subscribe sets the
 * backend's flag and then waits for SubscriptionService to report it. started and callScreen walk
 * a queue of started intents with generateSequence, which stops at the first null, so every intent
 * they read is consumed. engineKey searches engine keys 0 through 99 and throws
 * NoSuchElementException when none holds the call's Call-ID.
 */
package com.weltevan.mic

import android.content.Intent
import android.widget.TextView
import com.weltevan.AppTestSupport
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.ui.call.CallActivity
import com.weltevan.backend.BackendStandIn
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import media5.m5t.sce.demo.CSceDemoLibrary
import org.robolectric.Robolectric

/** Driving the mic call jobs: the main looper, a user ready for calls, the call screen. */
object CallTestSupport {

    /** Runs the main looper until [done] holds; backend answers and engine steps arrive meanwhile. */
    fun await(what: String, done: () -> Boolean) = AppTestSupport.until(what = what, pauseMs = 10, done = done)

    /** A user signed up and signed in through the app's UserService (not subscribed). */
    fun signedIn(email: String) = AppTestSupport.signIn(email)

    /** The backend stand-in reports the user's subscription valid (set by the test only). */
    fun subscribe(email: String) {
        BackendStandIn.setSubscription(email, true)
        // Requested after the flag is set, so the status fetched carries the new value.
        SubscriptionService.sharedInstance.getSubscriptionStatus(true)
        await("subscribed") { SubscriptionService.sharedInstance.isSubscribed() }
    }

    /** A signed-in, subscribed user: ready for calls. */
    fun subscribedUser(email: String) {
        signedIn(email)
        subscribe(email)
    }

    /** The names of the activities started, read from [next] (a shadow's nextStartedActivity). */
    fun started(next: () -> Intent?) = generateSequence(next).map { it.component!!.className }.toList()

    /** The call screen the app asked for through [next] (a shadow's nextStartedActivity). */
    fun callScreen(next: () -> Intent?): CallActivity {
        // Intents queued before the call screen are consumed and dropped; those after it stay
        // queued.
        val intent = generateSequence(next).firstOrNull { it.component!!.className == CallActivity::class.java.name }
        // With no matching intent this throws AssertionError rather than building a screen without
        // one.
        return Robolectric.buildActivity(CallActivity::class.java, intent ?: throw AssertionError("no call screen")).setup().get()
    }

    fun CallActivity.status() = findViewById<TextView>(R.id.statusLabel).text.toString()

    /** The SCE engine's key of [call], found by its SIP Call-ID. */
    fun engineKey(call: SCCall) = (0..99).first { CSceDemoLibrary.GetCallID(it) == call.callID }
}
