/*
 * Checks three refusals of MICCallEndpoint.createOutgoingCall in a row. The first is a signed-in
 * user without a subscription, the second a subscribed user dialling a too-short number, and the
 * third that user calling their own address. The first two are read from the activities started.
 * The third starts nothing to check, so the final assertions check that none of the three created
 * a call.
 */
package com.weltevan.mic

import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.CallTestSupport.started
import com.weltevan.mic.CallTestSupport.signedIn
import com.weltevan.mic.CallTestSupport.subscribe
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.mic.bl.voip.calling.MICCallEndpoint
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.dialer.hints.AreaCodeHintActivity
import com.weltevan.mic.ui.subscription.SubscriptionExpiredActivity
import com.weltevan.soniccloud.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

/** The rules every outgoing call passes (MICCallEndpoint): subscription, number format, not oneself. */
@RunWith(RobolectricTestRunner::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class CallRefusedTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun callsAreRefusedUnsubscribedTooShortOrToOneself() {
        signedIn("self@example.com")
        val tabs = Robolectric.buildActivity(MICTabBarActivity::class.java).setup().get()

        MICCallEndpoint.createOutgoingCall("+12025550123", tabs)
        // started drains the application's queue of started intents, and the list must hold
        // exactly this one activity.
        assertEquals(listOf(SubscriptionExpiredActivity::class.java.name), started { shadowOf(App.instance).nextStartedActivity })

        subscribe("self@example.com")
        MICCallEndpoint.createOutgoingCall("12345", tabs)
        // The short number's hint is looked for in the tab bar activity's shadow, not the
        // application's.
        assertTrue(started { shadowOf(tabs).nextStartedActivity }.contains(AreaCodeHintActivity::class.java.name))
        MICCallEndpoint.createOutgoingCall("self@example.com", tabs)

        assertNull(DialingHelper.call)
        assertFalse(SCVoipClient.shared.callClient.hasCalls)
    }
}
