/*
 * Shares a podcast from streaming and reads the short link out of the share text. It then opens
 * that link as a fresh app start through the onboarding launcher and follows it into streaming.
 * The first half also answers the chooser's result sender to check the confirmation toast. The
 * second half makes the user subscribed and done with onboarding, so the launcher forwards the
 * link instead of showing onboarding. The forwarded intent then builds the streaming activity,
 * which must show the podcast's episode in Browse.
 */
package com.weltevan.streaming.modules

import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weltevan.backend.BackendStandIn
import com.weltevan.soniccloud.ui.OnboardingActivity
import com.weltevan.streaming.R
import com.weltevan.streaming.activities.MobileStreamingActivity
import com.weltevan.streaming.modules.StreamingTestSupport.awaitText
import com.weltevan.streaming.modules.StreamingTestSupport.screen
import com.weltevan.streaming.modules.StreamingTestSupport.settle
import com.weltevan.streaming.modules.StreamingTestSupport.tap
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowToast

/** A podcast shared as a short dynamic link, and that link opened through the launcher into streaming. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SharingJobTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun sharedPodcastLinkOpensThePodcastInBrowse() {
        val email = "sharing@example.com"
        val streaming = StreamingTestSupport.openStreaming(email)
        streaming.screen.tap("The Sound Lab")
        settle { streaming.findViewById<View>(R.id.ivShare)?.takeIf { it.isShown } }.performClick()

        // The share chooser is started for result, so it shows up among the activities that the
        // streaming screen started for result.
        val chooser = settle { shadowOf(streaming).nextStartedActivityForResult }.intent
        val message = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The link is whatever follows the last colon and space; the next assert rebuilds the
        // whole message from it, so the rest of the text is checked as well.
        val link = message.substringAfterLast(": ")
        assertEquals("Listen to Podcast \"The Sound Lab\": $link", message)
        assertTrue(link, link.startsWith("https://soniccloud.example/"))
        // An app picked in the chooser, which reports it through its IntentSender: "Done" shows.
        chooser.getParcelableExtra<IntentSender>(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)!!.sendIntent(streaming, 0, Intent(), null, null)
        settle { ShadowToast.getTextOfLatestToast()?.takeIf { it == "Done" } }

        // The link opened by a subscribed user who has finished onboarding (after the launcher's splash).
        BackendStandIn.setSubscription(email, true)
        var status: Any? = null
        SubscriptionService.sharedInstance.getSubscriptionStatus(true) { s, e -> status = s ?: e }
        settle { status }
        UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.SHOULD_FINISH_ONBOARDING, false)
        // Built with a VIEW intent for the link, as a tapped link would start the app.
        val launcher = Robolectric.buildActivity(OnboardingActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        val next = StreamingTestSupport.startedActivity { it.component?.className == MobileStreamingActivity::class.java.name }
        // The launcher closes itself after handing over to streaming.
        assertTrue(launcher.isFinishing)

        // The intent the launcher started carries the link on to streaming, which is built from
        // it.
        val opened = Robolectric.buildActivity(MobileStreamingActivity::class.java, next).setup().get()
        opened.screen.awaitText("The Sound Lab #3")
        // Browse, item id 1, is the tab selected for the opened podcast.
        assertEquals(1, opened.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
    }
}
