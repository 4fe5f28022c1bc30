/*
 * Checks that, with the backend's mandatory phone-number verification on, a newly signed-up user
 * starting the app is routed to phone-number entry, receives a texted code and is verified only by
 * that code. The number screen builds the full number from its dial-code and number fields, the
 * backend records the outgoing text in its outbox, and the code screen checks each entered code
 * without a button press. After verification both screens close and the user is routed on; a
 * second test checks that a leading zero in the national number is kept in the texted number.
 */
package com.weltevan.mic

import android.view.View
import android.widget.EditText
import com.weltevan.AppTestSupport.next
import com.weltevan.AppTestSupport.open
import com.weltevan.AppTestSupport.signUp
import com.weltevan.AppTestSupport.until
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.MicTestSupport.seen
import com.weltevan.mic.ui.verification.PhoneNumberRegistrationActivity
import com.weltevan.mic.ui.verification.VerificationCodeActivity
import com.weltevan.soniccloud.App
import com.weltevan.soniccloud.ui.OnboardingActivity
import com.weltevan.toolbox.UserService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/** The phone number a new user must verify (backend feature on), from App's own start. */
@RunWith(RobolectricTestRunner::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class VerificationJobTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun newUserVerifiesThePhoneNumberWithTheTextedCodeNotAWrongOneAndGoesOn() {
        // The feature is switched on before sign-up, so the new user is held to it from the first
        // start.
        BackendStandIn.setFeature("mandatory_phone_number_verification", true)
        signUp("phone@mic.example")
        App.instance.shouldPlaySplashAnim = false
        Robolectric.buildActivity(OnboardingActivity::class.java).setup()

        val number = open<PhoneNumberRegistrationActivity>()
        // The country's dial code is shown in its field, which a tap edits.
        assertEquals(listOf("+", "1"), seen(number, R.id.dialCodeLayout))
        // With dial code 1 the full number is "+" + "1" + "2015550123" = "+12015550123", the
        // number checked in the outbox.
        number.findViewById<EditText>(R.id.phoneNumberView).setText("2015550123")
        number.findViewById<View>(R.id.next).performClick()
        val code = open<VerificationCodeActivity>()
        val sms = BackendStandIn.verificationCode("phone@mic.example")
        assertTrue(BackendStandIn.outbox.contains("sms to +12015550123: $sms"))
        // Picks a code that surely differs from the texted one: "111111" when the real code is
        // "000000", otherwise "000000".
        code.findViewById<EditText>(R.id.inputView).setText(if (sms == "000000") "111111" else "000000")
        // Entering the code alone triggers the check; the wrong one shows the error view.
        until { code.findViewById<View>(R.id.errorView).visibility == View.VISIBLE }
        assertFalse(UserService.isPhoneNumberVerified)
        // Entering the right code, again with no button press, completes verification.
        code.findViewById<EditText>(R.id.inputView).setText(sms)

        until { code.isFinishing }
        // The number screen closes together with the code screen.
        assertTrue(number.isFinishing)
        assertTrue(UserService.isPhoneNumberVerified)
        assertEquals("+12015550123", UserService.authorizedUserPhone)
        // Verified but not subscribed: routed on to the hearing assessment.
        val next = next().component!!.className
        // The class name is the failure message, so a wrong route shows where the user went.
        assertTrue(next, next.startsWith("com.weltevan.hatool."))
    }

    @Test
    fun anItalianNumberIsTextedWithItsLeadingZero() {
        BackendStandIn.setFeature("mandatory_phone_number_verification", true)
        signUp("rome@mic.example")
        App.instance.shouldPlaySplashAnim = false
        Robolectric.buildActivity(OnboardingActivity::class.java).setup()

        val number = open<PhoneNumberRegistrationActivity>()
        // The dial code is typed in its field; the full number becomes "+" + "39" + "0612345678" =
        // "+390612345678", leading zero included.
        number.findViewById<EditText>(R.id.dialCodeView).setText("39")
        number.findViewById<EditText>(R.id.phoneNumberView).setText("0612345678")
        number.findViewById<View>(R.id.next).performClick()
        open<VerificationCodeActivity>()
        val sms = BackendStandIn.verificationCode("rome@mic.example")
        // The outbox is the failure message, so a mismatch shows what was actually texted.
        assertTrue(BackendStandIn.outbox.toString(), BackendStandIn.outbox.contains("sms to +390612345678: $sms"))
    }
}
