/*
 * Checks the Settings tab's support rows and the start-from-streaming switch by what the app
 * starts. These are a view intent for the help page, a chooser holding a mail intent with a log
 * attached, and the streaming activity on a later app start. The last test rebuilds the onboarding
 * launcher after making the user subscribed and past onboarding, so the stored start setting is
 * what decides where the launcher goes.
 */
package com.weltevan.streaming.modules

import android.content.Intent
import android.net.Uri
import com.weltevan.backend.BackendStandIn
import com.weltevan.soniccloud.ui.OnboardingActivity
import com.weltevan.streaming.R
import com.weltevan.streaming.activities.MobileStreamingActivity
import com.weltevan.streaming.modules.StreamingTestSupport.open
import com.weltevan.streaming.modules.StreamingTestSupport.settle
import com.weltevan.streaming.modules.StreamingTestSupport.startedActivity
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.UserFlags
import com.weltevan.toolbox.UserFlagsEnum
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/** The settings tab's help rows (schedule a help session, contact support) and My Account's "start with streaming". */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SettingsSupportTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /** Opens the settings tab, then taps the views [ids] one after the other. */
    @Test
    fun scheduleHelpSessionOpensTheSupportPage() {
        StreamingTestSupport.openStreaming("help@example.com").open(R.id.scheduleHelpSession, R.id.scheduleButton)
        // The scheduling screen hands the page to another app with ACTION_VIEW.
        val view = startedActivity { it.action == Intent.ACTION_VIEW }
        assertEquals(Uri.parse("https://support.example/hc/en-us/requests/new"), view.data)
    }

    @Test
    fun contactSupportMailsTheLog() {
        StreamingTestSupport.openStreaming("support@example.com").open(R.id.support)
        // The chooser wraps the send intent; the attachment is a content URI, so it is served
        // through a content provider.
        val mail = startedActivity { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("content", mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)
    }

    @Test
    fun startWithStreamingIsWhereTheAppStartsNext() {
        val email = "start@example.com"
        StreamingTestSupport.openStreaming(email).open(R.id.account, R.id.switchStartFrom)
        // The switch writes straight into the app configuration.
        assertTrue(SettingsService.AppConfiguration.StartFromStreaming.isEnabled())

        // Next start, as a subscribed user past onboarding.
        BackendStandIn.setSubscription(email, true)
        var status: Any? = null
        // The callback keeps the status or the error and settle waits for either, so the
        // subscription is current before the launcher runs.
        SubscriptionService.sharedInstance.getSubscriptionStatus(true) { s, e -> status = s ?: e }
        settle { status }
        // Onboarding is marked finished and the post-subscription onboarding flag is cleared, so
        // the launcher has no onboarding screen left to show.
        UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.SHOULD_FINISH_ONBOARDING, false)
        UserFlags(UserFlagsEnum.SHOULD_SHOW_POST_SUBSCRIPTION_ONBOARDING).set(false)
        // setup takes the launcher through create, start and resume; streaming must then be the
        // activity it starts.
        Robolectric.buildActivity(OnboardingActivity::class.java).setup()
        startedActivity { it.component?.className == MobileStreamingActivity::class.java.name }
    }
}
