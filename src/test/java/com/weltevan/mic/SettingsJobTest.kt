/*
 * Follows a signed-up user with a verified number through the SETTING tab to the account screen,
 * and from there into call forwarding. Robolectric's TelephonyManager reports a carrier for which
 * the backend has no forwarding codes. The chain is open the screen, check it with seen(), then
 * click, with each next activity taken by open. The last screen offers to send feedback: a chooser
 * wrapping a SENDTO mail that names the carrier.
 */
package com.weltevan.mic

import android.content.Intent
import android.telephony.TelephonyManager
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.weltevan.AppTestSupport.next
import com.weltevan.AppTestSupport.open
import com.weltevan.AppTestSupport.signUp
import com.weltevan.AppTestSupport.until
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.MicTestSupport.seen
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.callForwarding.CallForwardingIntroActivity
import com.weltevan.mic.ui.callForwarding.CallForwardingNoCarrierActivity
import com.weltevan.mic.ui.settings.SettingsRegActivity
import com.weltevan.soniccloud.App
import com.weltevan.toolbox.UserService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

/** The account screen from the SETTING tab, and call forwarding for a carrier the backend has no codes for. */
@RunWith(RobolectricTestRunner::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class SettingsJobTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun accountShowsTheVerifiedNumberAndForwardingForAnUnknownCarrierOffersToMailSupport() {
        signUp("settings@mic.example")
        var done: Any? = null
        // The callback's argument is null on success, so it becomes true, and any non-null value
        // is kept; this first wait accepts either.
        UserService.sendVerificationCode("+12015550123") { done = it ?: true }
        until { done != null }
        // The flag is reset so the next wait cannot be met by the first result.
        done = null
        // The code the backend issued for this account is read back from it.
        UserService.verifyPhoneNumber(BackendStandIn.verificationCode("settings@mic.example")!!) { done = it ?: true }
        // The wait here is for true only, so a verification error ends in a timeout instead of
        // moving on.
        until { done == true }
        val telephony = shadowOf(App.instance.getSystemService(TelephonyManager::class.java))
        telephony.setNetworkOperatorName("Carrier One")
        // The operator name and country feed the forwarding lookup and the carrier line of the
        // mail below.
        telephony.setNetworkCountryIso("us")

        val tabs = Robolectric.buildActivity(MICTabBarActivity::class.java).setup().get()
        tabs.findViewById<View>(R.id.tab_setting_layout).performClick()
        // The settings fragment appears after the tab switch, so the test waits for its account
        // view.
        until { tabs.findViewById<View>(R.id.account) != null }
        assertEquals(listOf(tabs.getString(R.string.settings_account)), seen(tabs, R.id.account))
        tabs.findViewById<View>(R.id.account).performClick()
        val account = open<SettingsRegActivity>()
        assertEquals(listOf(account.getString(R.string.settings_call_forwarding)), seen(account, R.id.callForwardingView))
        // Only the digits are compared, and only by their ending, so formatting and a leading
        // country code do not matter.
        assertTrue(account.findViewById<TextView>(R.id.phoneNumberView).text.toString().filter { it.isDigit() }.endsWith("2015550123"))
        assertEquals(View.VISIBLE, account.findViewById<View>(R.id.verifyView).visibility)

        account.findViewById<View>(R.id.callForwardingView).performClick()
        val intro = open<CallForwardingIntroActivity>()
        // The intro's top label is a Spanned with at least one colour span in its first 100
        // characters.
        assertTrue((intro.findViewById<TextView>(R.id.topLabel).text as Spanned).getSpans(0, 100, ForegroundColorSpan::class.java).isNotEmpty())
        assertEquals(listOf(intro.getString(R.string.forwarding_turn_on)), seen(intro, R.id.turnOnButton))
        intro.findViewById<View>(R.id.turnOnButton).performClick()
        val noCarrier = open<CallForwardingNoCarrierActivity>()
        assertEquals(listOf(noCarrier.getString(R.string.forwarding_send_feedback)), seen(noCarrier, R.id.feedbackButton))
        noCarrier.findViewById<View>(R.id.feedbackButton).performClick()
        val mail = next()
        // The mail request is wrapped in a chooser, and the SENDTO intent inside is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, mail.action)
        val request = mail.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, request.action)
        // The carrier line joins the operator name, with its space removed, to the country code:
        // "Carrier One" and "us" give CarrierOne_us.
        assertEquals("Carrier: CarrierOne_us", request.getStringExtra(Intent.EXTRA_TEXT))
    }
}
