/*
 * Drives sign-in, password reset and deep links through OnboardingActivity against BackendStandIn.
 * The account helper registers a user through the app's own Api with a fixed password and marks it
 * subscribed. signInScreen ends the intro and opens the SIGN_IN fragment, and signIn completes the
 * sign-in through the fields' next icons. After each step next() reads the activity that was
 * started, and its class name shows the route: the mic package while subscribed,
 * MobileStreamingActivity when streaming start is set or a streaming link is waiting, and the
 * hatool package once the subscription has ended.
 */
package com.weltevan.soniccloud

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import com.weltevan.backend.BackendStandIn
import com.weltevan.AppTestSupport.await
import com.weltevan.AppTestSupport.next
import com.weltevan.AppTestSupport.until
import com.weltevan.soniccloud.ui.OnboardingActivity
import com.weltevan.streaming.activities.MobileStreamingActivity
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

/** Sign-in, password reset and deep links through the launcher, and the routing after sign-in. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SigninAndRoutingTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /** A subscribed account made earlier (through the app's Api), never signed in on this device. */
    private fun account(email: String) {
        val json = """{"email":"$email","password":"secret1","first_name":"Ada","last_name":"Lovelace"}"""
        // blockingFirst makes sure the account exists before the test goes on; setSubscription
        // then marks it subscribed on the backend.
        App.instance.applicationComponent.api().createUser(RequestBody.create(MediaType.parse("application/json"), json)).blockingFirst()
        BackendStandIn.setSubscription(email, true)
    }

    private fun launcher(intent: Intent = Intent(App.instance, OnboardingActivity::class.java)) =
        Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get()

    /** The launcher (intro played to the end) with its sign-in screen open. */
    private fun signInScreen(intent: Intent = Intent(App.instance, OnboardingActivity::class.java)): Pair<OnboardingActivity, View> {
        val activity = launcher(intent)
        shadowOf(activity.findViewById<VideoView>(R.id.splash_video_view)).onCompletionListener.onCompletion(null)
        // The first await returns the layout only once it is fully opaque, and the click then
        // opens sign-in; the second await returns the SIGN_IN fragment's view once it exists.
        await { activity.findViewById<View>(R.id.signInLayout).takeIf { it.alpha == 1f } }.performClick()
        return activity to await { activity.supportFragmentManager.findFragmentByTag("SIGN_IN")?.view }
    }

    private fun signIn(email: String, intent: Intent = Intent(App.instance, OnboardingActivity::class.java)): OnboardingActivity {
        val (activity, screen) = signInScreen(intent)
        // Through the fields' "next" icons: the email's moves on to the password, the password's signs in.
        screen.findViewById<EditText>(R.id.etEmail).apply { requestFocus(); setText(email) }
        screen.findViewById<View>(R.id.emailNextIcon).performClick()
        val password = screen.findViewById<EditText>(R.id.etPassword)
        // Pressing the email field's next icon must have moved focus to the password field.
        assertTrue(password.isFocused)
        password.setText("secret1")
        screen.findViewById<View>(R.id.passwordNextIcon).performClick()
        until { activity.isFinishing }
        return activity
    }

    @Test
    fun existingUserSignsInAndIsRoutedByTheAccountsState() {
        account("returning@example.com")
        signIn("returning@example.com")
        assertTrue(next().component!!.className.startsWith("com.weltevan.mic."))

        // "Start with streaming" set: the launcher opens streaming instead.
        App.instance.shouldPlaySplashAnim = false
        // With the splash off and StartFromStreaming saved as true, a new launcher goes straight
        // to MobileStreamingActivity.
        SettingsService.sharedInstance.saveSettingsBoolValue(true, SettingsService.AppConfiguration.StartFromStreaming.value)
        val before = SubscriptionService.sharedInstance.subscription
        launcher()
        assertEquals(MobileStreamingActivity::class.java.name, next().component!!.className)
        // The launcher's own re-login fetches the subscription; it lands before the subscription ends.
        until { SubscriptionService.sharedInstance.subscription !== before }

        // The subscription has ended: back to the hearing assessment.
        BackendStandIn.setSubscription("returning@example.com", false)
        var status: Any? = null
        // true asks for the status afresh; status takes either the subscription or the error, so
        // the await ends in both cases.
        SubscriptionService.sharedInstance.getSubscriptionStatus(true) { s, e -> status = s ?: e }
        await { status }
        // Once the subscription has ended, the launcher finishes at once and starts an activity in
        // the hatool package.
        assertTrue(launcher().isFinishing)
        assertTrue(next().component!!.className.startsWith("com.weltevan.hatool."))
    }

    @Test
    fun resetPasswordMailsTheLinkOrShowsTheRefusal() {
        account("forgetful@example.com")
        val (_, screen) = signInScreen()
        // Opens the forgot-password dialog, submits the email, and waits for a different dialog
        // that is showing. It returns that dialog's message and dismisses it, so the next call
        // starts from the sign-in screen again.
        fun reset(email: String): String {
            screen.findViewById<View>(R.id.tvForgotPassword).performClick()
            val asked = ShadowDialog.getLatestDialog() as AlertDialog
            asked.findViewById<EditText>(R.id.email).setText(email)
            asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            return await {
                ShadowDialog.getLatestDialog().takeIf { it !== asked && it.isShowing }
                    ?.findViewById<TextView>(android.R.id.message)?.text?.toString()
            }.also { ShadowDialog.getLatestDialog().dismiss() }
        }

        // The address is given with spaces around it, yet the reset succeeds and the mail goes to
        // the bare address, so the spaces are expected to be trimmed.
        assertEquals("Check your inbox", reset(" forgetful@example.com "))
        assertTrue(BackendStandIn.outbox.contains("mail to forgetful@example.com: password reset link"))
        // An unknown address returns the backend's refusal text instead of the inbox message.
        assertEquals("no account with this email", reset("nobody@example.com"))
    }

    @Test
    fun deepLinkWaitsForSignInThenOpensItsPart() {
        account("linked@example.com")
        val link = Uri.parse("soniccloud://soniccloud.example/app/streaming/source?podcast=42")
        App.instance.openDeeplink(link)
        val opened = next()
        // While signed out, opening the link starts an activity that carries the link as its data;
        // that intent is then used to launch the sign-in below.
        assertEquals(link, opened.data)

        assertTrue(signIn("linked@example.com", opened).isFinishing)
        val streaming = next()
        assertEquals(MobileStreamingActivity::class.java.name, streaming.component!!.className)
        // Signing in on that intent routes to MobileStreamingActivity with the same Uri in the
        // DYNAMIC_LINKS_URI extra.
        assertEquals(link, streaming.getParcelableExtra<Uri>(MobileStreamingActivity.DYNAMIC_LINKS_URI))

        // Signed in, a link to the phone part opens it at once.
        App.instance.shouldPlaySplashAnim = false
        // Once signed in and with the splash off, a link to the mic part makes the launcher finish
        // at once and start an activity in the mic package.
        App.instance.openDeeplink(Uri.parse("soniccloud://soniccloud.example/app/mic"))
        assertTrue(launcher(next()).isFinishing)
        assertTrue(next().component!!.className.startsWith("com.weltevan.mic."))
    }
}
