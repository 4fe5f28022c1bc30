/*
 * Uploads a hearing profile for the signed-in user through the API, then opens the Settings tab's
 * hearing results. It checks that the profile shows a score and that tapping it starts the score
 * screen. The upload callback stores whichever of result or error arrives, and settle waits for
 * it, so the Settings tab is only opened after the upload has answered.
 */
package com.weltevan.streaming.modules

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weltevan.backend.BackendStandIn
import com.weltevan.hatool.ui.score.HearingScoreActivity
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.StreamingTestSupport.awaitText
import com.weltevan.streaming.modules.StreamingTestSupport.screen
import com.weltevan.streaming.modules.StreamingTestSupport.settle
import com.weltevan.streaming.modules.StreamingTestSupport.tap
import com.weltevan.toolbox.hpsclient.HearingProfileAPI
import com.weltevan.toolbox.model.FrequencyVolume
import com.weltevan.toolbox.model.MinThreshDiscomfortProfile
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/** The settings tab's hearing results list the user's hearing profile with its score and open its score screen. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HearingResultsJobTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun hearingResultShowsItsScoreAndOpensIt() {
        val activity = StreamingTestSupport.openStreaming("results@example.com")
        // A hearing profile as the assessment uploads it: thresholds of 20 dB on both ears.
        val thresholds = listOf(500.0, 1000.0, 2000.0, 4000.0).map { FrequencyVolume(it, 20.0) }
        var uploaded: Any? = null
        // r ?: e keeps the error when there is no result, so settle returns on a failed upload
        // too.
        HearingProfileAPI.createHearingProfileForMe(MinThreshDiscomfortProfile(thresholds, thresholds).apply { name = "My hearing" }) { r, e -> uploaded = r ?: e }
        settle { uploaded }

        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 4
        // The results row is clicked only once it is shown, after the tab switch has laid it out.
        settle { activity.findViewById<View>(R.id.yourHearingResults)?.takeIf { it.isShown } }.performClick()
        // Waits for the score text before tapping the profile by its name.
        activity.screen.awaitText("80%")
        activity.screen.tap("My hearing")
        // Passes only when a started activity targets HearingScoreActivity.
        StreamingTestSupport.startedActivity { it.component?.className == HearingScoreActivity::class.java.name }
    }
}
