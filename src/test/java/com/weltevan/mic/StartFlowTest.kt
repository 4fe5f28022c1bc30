/*
 * Drives the app from a signed-in user whose subscription expired yesterday, through the start
 * screens, the expired-subscription screen and two permission steps to the tab bar, and through
 * purchases on the expired screen. expiredUser prepares the backend and the app's cached state
 * before each test reaches any screen, so it must run first. alert reads the message of the next
 * dialog and dismisses it, so consecutive alerts in one test are told apart. The backend is
 * started once for the class, while the store's purchase result is reset after every test, so each
 * purchase test sets its own result.
 */
package com.weltevan.mic

import com.weltevan.AppTestSupport
import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PlayStoreStandIn
import com.weltevan.AppTestSupport.launch
import com.weltevan.AppTestSupport.next
import com.weltevan.AppTestSupport.open
import com.weltevan.AppTestSupport.signIn
import com.weltevan.AppTestSupport.until
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.MicTestSupport.seen
import com.weltevan.mic.bl.expired.ExpiredSubscriptionHelper
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.onboarding.OnboardingMicrophonePermissionActivity
import com.weltevan.mic.ui.onboarding.OnboardingPushNotificationPermissionActivity
import com.weltevan.mic.ui.onboarding.OnboardingWelcomeActivity
import com.weltevan.mic.ui.subscription.SubscriptionExpiredActivity
import com.weltevan.mic.ui.subscription.SubscriptionSuccessActivity
import com.weltevan.soniccloud.App
import com.weltevan.soniccloud.ui.OnboardingActivity
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import com.weltevan.toolbox.ui.SubscriptionPolicyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** The post-subscription onboarding and start flow (each permission refused once, then allowed) and the purchase on the expired-subscription screen (unpaid, or verified by a test's own call), from App's own start. */
@RunWith(RobolectricTestRunner::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
// One sandbox (and so one backend stand-in and store state) for all tests.
@Config(shadows = [AppTestSupport.PlayServices::class])
class StartFlowTest {

    companion object {
        /**
         * Runs once before any test of this class, so all three tests share one backend and tell
         * their users apart only by email.
         */
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /** What the user bought in the store stays with this test. */
    @After fun store() = PlayStoreStandIn.reset()

    /** The message of the alert the app shows next. */
    private fun alert(): String {
        // The `== true` keeps the wait going while there is no dialog yet, when the safe call
        // yields null, and while the latest dialog lacks a message view.
        until { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<TextView>(android.R.id.message) != null } == true }
        // The dismissal after reading matters: without it the next alert() call would find this
        // same dialog still showing and return its old message at once.
        return ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString().also {
            ShadowDialog.getLatestDialog().dismiss()
        }
    }

    /** A refused permission's screen: the tip underlines "Are you sure" and offers to skip the step. */
    private fun assertRefused(screen: Activity, tip: Int) {
        // The cast throws if the tip's text carries no spans, so a tip shown as plain text fails
        // the check.
        val text = screen.findViewById<TextView>(tip).text as Spanned
        // single() fails on no clickable span and on more than one, so the tip must hold exactly
        // one link.
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("Are you sure", text.substring(text.getSpanStart(span), text.getSpanEnd(span)))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.skipThisStep).visibility)
    }

    /** Signed in, past the hearing assessment, with a subscription that ran out yesterday. */
    private fun expiredUser(email: String) {
        signIn(email)
        // 86,400,000 ms is 24 × 60 × 60 × 1000, one day, so the expiry lies one day before now.
        BackendStandIn.setSubscription(email, false, expires = Date(System.currentTimeMillis() - 86_400_000L))
        // The sign-up's own "should finish onboarding" write lands before the assessment clears it.
        until { App.instance.applicationComponent.api().getMyMetaInfos().blockingFirst().any { it.name == "should_finish_onboarding" && it.value == true } }
        // The callback result, or true when it is null, ends the wait, so a call reporting no
        // error still lets the test go on.
        var done: Any? = null
        UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.SHOULD_FINISH_ONBOARDING, false) { done = it ?: true }
        until { done != null }
        // Cleared so the next wait does not pass at once on the previous value.
        done = null
        // Waiting on the status callback makes the expired status known to the app before any
        // screen asks for it.
        SubscriptionService.sharedInstance.getSubscriptionStatus(true) { status, _ -> done = status }
        until { done != null }
    }

    @Test
    fun expiredUserGoesThroughWelcomeExpiredScreenAndPermissionsToTheTabBar() {
        expiredUser("start@mic.example")
        // Notifications are turned off before the activity starts, so the notification step is the
        // one shown and its first "allow" cannot succeed.
        val notifications = shadowOf(App.instance.getSystemService(NotificationManager::class.java))
        notifications.setNotificationsEnabled(false)
        App.instance.shouldPlaySplashAnim = false
        // Robolectric's setup takes the activity through create, start and resume, which starts
        // the app's own routing.
        Robolectric.buildActivity(OnboardingActivity::class.java).setup()

        open<OnboardingWelcomeActivity>().findViewById<View>(R.id.personalizeMyCalls).performClick()
        // Declining on the expired screen still leads on to the permission steps.
        open<SubscriptionExpiredActivity>().findViewById<View>(R.id.noButton).performClick()

        // A controller rather than the activity is kept here, because the step is paused and
        // resumed below to mimic a return from the system settings.
        val push = launch(OnboardingPushNotificationPermissionActivity::class.java)
        // Skipping is hidden until the permission has been refused once.
        assertEquals(View.INVISIBLE, push.get().findViewById<View>(R.id.skipThisStep).visibility)
        push.get().findViewById<View>(R.id.allowNotifications).performClick()
        // The button sends the user to the system's per-app notification settings instead of
        // asking in-app.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", next().action)
        push.pause().resume()                                // back from the settings with notifications still off
        // On a resume with notifications still off, the step switches to its refused state.
        assertRefused(push.get(), R.id.pushNotificationTip1)
        push.get().findViewById<View>(R.id.allowNotifications).performClick()
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", next().action)
        notifications.setNotificationsEnabled(true)          // turned on in the system settings
        // Resuming with notifications now on lets the flow move to the microphone step.
        push.pause().resume()

        val mic = open<OnboardingMicrophonePermissionActivity>()
        // A fresh step starts without the skip option, even though the previous step was refused
        // once.
        assertEquals(View.INVISIBLE, mic.findViewById<View>(R.id.skipThisStep).visibility)
        mic.findViewById<View>(R.id.allowMicrophone).performClick()
        // Robolectric records the runtime permission request; its request code is reused to answer
        // it.
        var request = shadowOf(mic).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        // The test answers the request itself with a denial for the one permission asked for.
        mic.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        ShadowDialog.getLatestDialog()?.dismiss()            // the offer to open the app's settings
        assertRefused(mic, R.id.microphoneTip1)
        mic.findViewById<View>(R.id.allowMicrophone).performClick()
        // The second click issues a new request, so its request code is read again.
        request = shadowOf(mic).lastRequestedPermission
        // Granting on the application first means any later permission check agrees with the
        // granted result delivered next.
        shadowOf(App.instance).grantPermissions(Manifest.permission.RECORD_AUDIO)
        mic.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        // The flow ends on the tab bar, which must not be closing as soon as it opens.
        assertFalse(open<MICTabBarActivity>().isFinishing)
    }

    @Test
    fun subscribingOnTheExpiredScreenIsCancelledByTheStoreAndTheUserStaysUnsubscribed() {
        expiredUser("renew@mic.example")
        // Starts the expired-subscription flow directly, with an empty completion callback.
        ExpiredSubscriptionHelper.showSubscriptionFlow {}
        val screen = open<SubscriptionExpiredActivity>()
        // Subscribe, restore and the payment policy are shown with their words, subscribe no longer covering the screen.
        assertEquals(listOf(screen.getString(R.string.subscription_start_free_trial)), seen(screen, R.id.freeTrialButton))
        // The button must be shorter than 1920 / 4 = 480 pixels.
        assertTrue(screen.findViewById<View>(R.id.freeTrialButton).height < 1920 / 4)
        assertEquals(listOf(screen.getString(R.string.subscription_restore_purchase)), seen(screen, R.id.restorePurchase))
        assertEquals(listOf(screen.getString(R.string.subscription_payment_policy)), seen(screen, R.id.paymentPolicy))
        screen.findViewById<View>(R.id.paymentPolicy).performClick()
        // The policy link opens SubscriptionPolicyActivity rather than a web page or a dialog.
        assertEquals(SubscriptionPolicyActivity::class.java.name, next().component?.className)

        screen.findViewById<View>(R.id.freeTrialButton).performClick()
        // No purchase result has been set for this test, so the store's flow ends in the cancel
        // alert.
        assertEquals("Purchase cancelled", alert())
        assertFalse(SubscriptionService.sharedInstance.isSubscribed())

        // The user buys in the store: the backend cannot verify that receipt, so still no subscription.
        PlayStoreStandIn.setNextPurchaseFlowResult(BillingClient.BillingResponseCode.OK)
        screen.findViewById<View>(R.id.freeTrialButton).performClick()
        // Without verifyReceipts for this user, an OK from the store still ends in the failure
        // alert.
        assertEquals("Failed to buy monthly subscription, please try again later.", alert())
        assertFalse(SubscriptionService.sharedInstance.isSubscribed())
        // Restoring that store purchase is refused the same way.
        screen.findViewById<View>(R.id.restorePurchase).performClick()
        assertEquals("Failed to restore purchases, please try again later.", alert())
        assertFalse(SubscriptionService.sharedInstance.isSubscribed())
        // After all three failures the expired screen stays open.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aStorePurchaseTheBackendVerifiesEndsOnTheSuccessScreen() {
        expiredUser("bought@mic.example")
        // Unlike the previous test, the backend accepts this user's receipt, so the same OK
        // purchase becomes a subscription.
        BackendStandIn.verifyReceipts("bought@mic.example", true)
        ExpiredSubscriptionHelper.showSubscriptionFlow {}
        val screen = open<SubscriptionExpiredActivity>()

        PlayStoreStandIn.setNextPurchaseFlowResult(BillingClient.BillingResponseCode.OK)
        screen.findViewById<View>(R.id.freeTrialButton).performClick()
        open<SubscriptionSuccessActivity>()
        assertTrue(SubscriptionService.sharedInstance.isSubscribed())
        // Success closes the expired screen.
        assertTrue(screen.isFinishing)
    }
}
