package com.weltevan.mic

import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.MicTestSupport.await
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

/** Job 25 (issue 13): call forwarding for a carrier the backend has codes for opens the dialer with them. */
@RunWith(RobolectricTestRunner::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class CallForwardingCarrierTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    private fun started(name: String): Intent = await { shadowOf(App.instance).nextStartedActivity }
        .also { assertEquals(name, it.component?.className ?: it.action) }

    @Test
    fun turningForwardingOnAndOffDialsTheCarriersCodes() {
        MicTestSupport.signIn("forward@mic.example")
        var sent: Any? = null
        UserService.sendVerificationCode("+12015550177") { sent = it ?: true }
        assertEquals(true, await { sent })
        sent = null
        UserService.verifyPhoneNumber(BackendStandIn.verificationCode("forward@mic.example")!!) { sent = it ?: true }
        assertEquals(true, await { sent })
        val telephony = shadowOf(App.instance.getSystemService(TelephonyManager::class.java))
        telephony.setNetworkOperatorName("Westel")
        telephony.setNetworkCountryIso("us")

        val account = Robolectric.buildActivity(SettingsRegActivity::class.java).setup().get()
        account.findViewById<View>(R.id.callForwardingView).performClick()
        val intro = Robolectric.buildActivity(CallForwardingIntroActivity::class.java,
            started(CallForwardingIntroActivity::class.java.name)).setup()
        for ((button, screen, code) in listOf(Triple(R.id.turnOnButton, CallForwardingOnActivity::class.java, "*7212025550199"),
                Triple(R.id.turnOffButton, CallForwardingOffActivity::class.java, "*73"))) {
            intro.pause().resume().get().findViewById<View>(button).performClick()
            val instructions = Robolectric.buildActivity(screen, started(screen.name)).setup().get()
            instructions.findViewById<View>(if (code == "*73") R.id.callForwardingOff else R.id.callForwardingOn).performClick()
            val dial = started(Intent.ACTION_DIAL)
            assertEquals("tel", dial.data!!.scheme)
            assertEquals(code, dial.data!!.schemeSpecificPart)
        }
    }
}
