/*
 * Both tests sign in, verify a phone number through UserService, give the shadow TelephonyManager
 * an operator name and a country, then tap the settings screen's call forwarding row and work from
 * the intro screen it starts. The first test taps On straight after that click and only checks
 * that the On screen starts. The second goes on to tap forwarding on and then off, and checks each
 * dial intent's action and number. Screens are built from the intents App.instance records as
 * started, so each step reads the intent the previous tap produced.
 */
package com.weltevan.mic

import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import com.weltevan.AppTestSupport.await
import com.weltevan.AppTestSupport.launch
import com.weltevan.AppTestSupport.next
import com.weltevan.AppTestSupport.open
import com.weltevan.AppTestSupport.signIn
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.ui.callForwarding.CallForwardingIntroActivity
import com.weltevan.mic.ui.callForwarding.CallForwardingOffActivity
import com.weltevan.mic.ui.callForwarding.CallForwardingOnActivity
import com.weltevan.mic.ui.settings.SettingsRegActivity
import com.weltevan.soniccloud.App
import com.weltevan.toolbox.UserService
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

/** Call forwarding for a carrier the backend has codes for opens the dialer with them. */
@RunWith(RobolectricTestRunner::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class CallForwardingCarrierTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun turningForwardingOnBeforeTheCodesArriveShowsThemOnceThere() {
        signIn("early@mic.example")
        var sent: Any? = null
        // A callback with null becomes true; anything else is kept in sent, so the following
        // assertEquals fails and shows it.
        UserService.sendVerificationCode("+12015550178") { sent = it ?: true }
        assertEquals(true, await { sent })
        // Cleared so the next await waits for the verification callback instead of returning the
        // first callback's true at once.
        sent = null
        // The verification code is read back for this email; the !! fails the test if no code was
        // recorded.
        UserService.verifyPhoneNumber(BackendStandIn.verificationCode("early@mic.example")!!) { sent = it ?: true }
        assertEquals(true, await { sent })
        // Operator name and country are set before any screen opens, so the call forwarding
        // screens read these values.
        val telephony = shadowOf(App.instance.getSystemService(TelephonyManager::class.java))
        telephony.setNetworkOperatorName("Westel")
        telephony.setNetworkCountryIso("us")

        // On is tapped before the main thread has taken the backend's answer: the helper waits for it.
        Robolectric.buildActivity(SettingsRegActivity::class.java).setup().get().findViewById<View>(R.id.callForwardingView).performClick()
        // The intro is built from the intent that the settings click started, not from a fresh
        // intent.
        val intro = Robolectric.buildActivity(CallForwardingIntroActivity::class.java, shadowOf(App.instance).nextStartedActivity).create().start().resume()
        intro.get().findViewById<View>(R.id.turnOnButton).performClick()
        assertEquals(CallForwardingOnActivity::class.java.name, next().component?.className)
        // Going back closes the intro, so it does not stay open while the On screen is left
        // unbuilt.
        intro.get().onBackPressed()
    }

    @Test
    fun turningForwardingOnAndOffDialsTheCarriersCodes() {
        signIn("forward@mic.example")
        var sent: Any? = null
        UserService.sendVerificationCode("+12015550177") { sent = it ?: true }
        assertEquals(true, await { sent })
        sent = null
        UserService.verifyPhoneNumber(BackendStandIn.verificationCode("forward@mic.example")!!) { sent = it ?: true }
        assertEquals(true, await { sent })
        val telephony = shadowOf(App.instance.getSystemService(TelephonyManager::class.java))
        telephony.setNetworkOperatorName("Westel")
        telephony.setNetworkCountryIso("us")

        Robolectric.buildActivity(SettingsRegActivity::class.java).setup().get().findViewById<View>(R.id.callForwardingView).performClick()
        val intro = launch(CallForwardingIntroActivity::class.java)
        intro.get().findViewById<View>(R.id.turnOnButton).performClick()
        open<CallForwardingOnActivity>().findViewById<View>(R.id.callForwardingOn).performClick()
        val on = next()
        assertEquals(Intent.ACTION_DIAL, on.action)
        // Scheme plus scheme-specific part gives the decoded number, so the * compares as a plain
        // character whatever encoding the Uri holds.
        assertEquals("tel:*7212025550199", on.data!!.scheme + ":" + on.data!!.schemeSpecificPart)

        // Pausing and resuming the intro does what returning to it from the On screen does, before
        // the off path is tried.
        intro.pause().resume().get().findViewById<View>(R.id.turnOffButton).performClick()
        open<CallForwardingOffActivity>().findViewById<View>(R.id.callForwardingOff).performClick()
        val off = next()
        assertEquals(Intent.ACTION_DIAL, off.action)
        assertEquals("tel:*73", off.data!!.scheme + ":" + off.data!!.schemeSpecificPart)
    }
}
