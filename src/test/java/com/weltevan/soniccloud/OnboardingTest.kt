/*
 * Drives OnboardingActivity under Robolectric, with BackendStandIn started once for the class. The
 * launch helper ends the intro video and waits for the sign-in controls to fade in fully, and step
 * fills in the fields of a tagged fragment and presses next. Sign-up by email or through a
 * LoginManager result, sign-in with a wrong password, and logout are each judged by UserService
 * state, by the dialog text and by the activity started next. A finished sign-up ends with the
 * activity finishing and the unsubscribed user sent to an activity in the hatool package.
 */
package com.weltevan.soniccloud

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import com.facebook.login.LoginManager
import com.weltevan.AppTestSupport.signIn
import com.weltevan.AppTestSupport.until
import com.weltevan.backend.BackendStandIn
import com.weltevan.soniccloud.ui.OnboardingContentFragment
import com.weltevan.soniccloud.ui.OnboardingActivity
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.ui.PrivacyPolicyActivity
import com.weltevan.toolbox.ui.TermsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

/** The app's start: the manifest's App and OnboardingActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class OnboardingTest {

    companion object {
        /**
         * Runs once for the class, so all tests in it share the same BackendStandIn and the
         * accounts created on it.
         */
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /** The launcher screen with its intro video played to the end and the first screen shown. */
    private fun launch(): OnboardingActivity {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        // Calling the video view's completion listener directly takes the place of waiting for
        // playback to end, which the screen needs before it shows the sign-in layout.
        shadowOf(activity.findViewById<VideoView>(R.id.splash_video_view)).onCompletionListener.onCompletion(null)
        // No control is used until the sign-in layout has reached full opacity.
        until { activity.findViewById<View>(R.id.signInLayout).alpha == 1f }
        return activity
    }

    private fun OnboardingActivity.step(tag: String, vararg fields: Pair<Int, String>) {
        // Fragments are added asynchronously, so this waits until the fragment with this tag has a
        // view before touching its fields.
        until { supportFragmentManager.findFragmentByTag(tag)?.view != null }
        val view = supportFragmentManager.findFragmentByTag(tag)!!.requireView()
        fields.forEach { (id, text) -> view.findViewById<EditText>(id).setText(text) }
        // Pressing next on one step opens the next tagged step, for example NAME, then EMAIL, then
        // PASSWORD.
        view.findViewById<View>(R.id.next).performClick()
    }

    @Test
    fun newUserSignsUpNameEmailPasswordAndIsRoutedOnUnsubscribed() {
        val activity = launch()
        activity.findViewById<View>(R.id.emailSignUp).performClick()
        activity.step("NAME", R.id.etFirstName to "Ada", R.id.etLastName to "Lovelace")
        activity.step("EMAIL", R.id.etEmail to "new.user@example.com")
        activity.step("PASSWORD", R.id.etPassword to "secret1")

        // The activity finishes once sign-up and routing are done, and only then is its next
        // started activity read.
        until { activity.isFinishing }
        assertEquals("new.user@example.com", UserService.authorizedUserEmail)
        // Not subscribed: not ready for calls, so the code sends the user to the hearing assessment.
        assertEquals(false, UserService.isReadyForCalls)
        val next = shadowOf(activity).nextStartedActivity
        // The class name is passed as the assertion message, so a wrong destination is shown in
        // the failure.
        assertTrue(next.component!!.className, next.component!!.className.startsWith("com.weltevan.hatool."))
    }

    @Test
    fun signUpStepsShowThePolicySentenceWhoseLinksOpenThePolicies() {
        val activity = launch()
        activity.findViewById<View>(R.id.emailSignUp).performClick()
        until { activity.supportFragmentManager.findFragmentByTag("NAME")?.view != null }
        val label = activity.findViewById<TextView>(R.id.policyLabel)
        // The policy sentence must be visible and laid out with real height on the NAME step, and
        // its text must match signup_policy exactly.
        assertTrue(label.isShown && label.height > 0)
        assertEquals(activity.getString(R.string.signup_policy), label.text.toString())

        val text = label.text as Spanned
        mapOf("Privacy Policy" to PrivacyPolicyActivity::class.java, "Terms and Conditions" to TermsActivity::class.java).forEach { (link, screen) ->
            text.getSpans(text.indexOf(link), text.indexOf(link) + 1, ClickableSpan::class.java).single().onClick(label)
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    /** Sign-up with Facebook: its login screen answers the fragment with the user's consent and [profile]. */
    private fun facebook(profile: Intent): OnboardingActivity {
        val activity = launch()
        // The Facebook button gets its own wait for full opacity before it is clicked.
        until { activity.findViewById<View>(R.id.facebookSignUp).alpha == 1f }
        activity.findViewById<View>(R.id.facebookSignUp).performClick()
        // The answer is passed straight to the content fragment with LoginManager.REQUEST_CODE and
        // RESULT_OK, so no real login screen runs.
        activity.supportFragmentManager.fragments.first { it is OnboardingContentFragment }
            .onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, profile)
        return activity
    }

    @Test
    fun facebookSignInRegistersTheNewUserAndRoutesOn() {
        val activity = facebook(Intent().putExtra(LoginManager.EXTRA_EMAIL, "fb.user@example.com")
            .putExtra(LoginManager.EXTRA_FIRST_NAME, "Fay").putExtra(LoginManager.EXTRA_LAST_NAME, "Book"))

        until { activity.isFinishing }
        assertEquals("fb.user@example.com", UserService.authorizedUserEmail)
        assertEquals(false, UserService.isReadyForCalls)
        val next = shadowOf(activity).nextStartedActivity
        assertTrue(next.component!!.className, next.component!!.className.startsWith("com.weltevan.hatool."))
    }

    @Test
    fun facebookUserWhoWithholdsTheEmailGivesOneAndIsRegistered() {
        // The email permission is declined and no email extra is sent, so the flow opens the EMAIL
        // step, where the test then supplies an address.
        val activity = facebook(Intent().putStringArrayListExtra(LoginManager.EXTRA_DECLINED_PERMISSIONS, arrayListOf("email"))
            .putExtra(LoginManager.EXTRA_FIRST_NAME, "Nol").putExtra(LoginManager.EXTRA_LAST_NAME, "Mail"))

        activity.step("EMAIL", R.id.etEmail to "given.later@example.com")
        until { activity.isFinishing }
        assertEquals("given.later@example.com", UserService.authorizedUserEmail)
    }

    @Test
    fun wrongPasswordIsRefusedWithTheMessageShown() {
        // Creates the known account, then logs out and waits for the token to clear, so that
        // launch shows the signed-out screens.
        signIn("known@example.com")
        UserService.logout {}
        until { UserService.token == null }
        val activity = launch()
        activity.findViewById<View>(R.id.signInLayout).performClick()
        until { activity.supportFragmentManager.findFragmentByTag("SIGN_IN")?.view != null }
        val signin = activity.supportFragmentManager.findFragmentByTag("SIGN_IN")!!.requireView()
        signin.findViewById<EditText>(R.id.etEmail).setText("known@example.com")
        signin.findViewById<EditText>(R.id.etPassword).setText("wrong-password")
        signin.findViewById<View>(R.id.login).performClick()

        // Waits for a dialog that has a message view, then compares its text with the backend's
        // refusal.
        until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message) != null }
        assertEquals("invalid credentials",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertNull(UserService.token)
        // A refused sign-in leaves no token, and the activity stays open.
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun logoutReturnsToOnboarding() {
        signIn("leaving@example.com")
        assertNotEquals(null, UserService.token)

        // After logout the splash animation is turned off, and the App itself starts
        // OnboardingActivity.
        App.instance.logout(null)
        until { UserService.token == null }
        assertEquals(false, App.instance.shouldPlaySplashAnim)
        assertEquals(OnboardingActivity::class.java.name,
            shadowOf(App.instance).nextStartedActivity.component!!.className)
    }
}
