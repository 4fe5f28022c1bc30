/*
 * Catches the app's feedback events by registering a TrackingInterface on the shared tracking
 * service. It then favourites a station, answers the rating prompt negatively and reports a
 * playback problem. It checks both the mail intent the app starts and the feedback strings it
 * tracked. The listener is added before streaming opens so that no event is missed, and it
 * collects into sent, which belongs to the test instance.
 */
package com.weltevan.streaming.modules

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.weltevan.backend.BackendStandIn
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.StreamingTestSupport.openStationFromToday
import com.weltevan.streaming.modules.StreamingTestSupport.screen
import com.weltevan.streaming.modules.StreamingTestSupport.settle
import com.weltevan.streaming.modules.StreamingTestSupport.tap
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.tracking.TrackingInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import java.math.BigDecimal

/** The rating prompt after a station is favourited; a bad rating leads to reporting a problem. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class RatingPromptJobTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /** The feedback the app sends (it goes out as tracked events). */
    private val sent = ArrayList<String>()

    @Test
    fun badRatingAfterFavouritingLeadsToAProblemReportWithLogs() {
        TrackingService.sharedInstance.addTrackingInterface(object : TrackingInterface {
            override fun setup() {}
            override fun track(purchaseEvent: String, price: BigDecimal, currency: String) {}
            override fun track(rawEvent: String, parameters: Map<String, Any>?) {
                // Only this event name is recorded; its parameters must be non-null, or the !!
                // fails inside the tracking call.
                if (rawEvent == "MobileStreamingFeedbackSent") sent.add(parameters!!["feedback"].toString())
            }
            override fun setUserID(userID: String?) {}
        })
        val activity = StreamingTestSupport.openStreaming("rating@example.com")
        activity.openStationFromToday("Harbor FM")
        // Clicking the favourite button once it is shown is what later brings up the rating
        // prompt.
        settle { activity.findViewById<View>(R.id.ibFavorite)?.takeIf { it.isShown } }.performClick()

        // The prompt comes a few seconds after favouriting.
        settle { activity.findViewById<View>(R.id.ratingNegative)?.takeIf { it.isShown } }.performClick()
        // Picks the problem category by its row text; the category becomes the prefix of the
        // report.
        activity.screen.tap("Playback")
        settle { activity.findViewById<EditText>(R.id.etSuggestion)?.takeIf { it.isShown } }.setText("It stopped")
        activity.findViewById<View>(R.id.llSend).performClick()

        // The app wraps its send intent in a chooser; the inner mail intent is read from
        // EXTRA_INTENT.
        val mail = StreamingTestSupport.startedActivity { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Send Logs", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body starts with the category, a dash and the typed suggestion, followed by a fixed
        // line about the logs.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Playback - It stopped\n\nSending logs to help debug the problem.\n\n"))
        // The log file goes along through the app's file provider.
        assertEquals("content", mail.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.scheme)
        // Two events, in order: the bad rating, then the report, whose text matches the first line
        // of the mail body.
        assertEquals(listOf("Rate: Bad", "Report Problem: Playback - It stopped"), sent)
    }
}
