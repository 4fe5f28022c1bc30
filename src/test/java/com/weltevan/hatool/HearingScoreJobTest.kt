/*
 * Drives an onboarding assessment from a sign-up and cached results up to the audiogram, so that
 * it opens on the hearing score screen. The test then checks three things on that screen: the
 * score texts passed in its intent, the texts the result animation draws in each column, and the
 * picture that Share hands to a chooser. It ends by tapping next and checking that the score is
 * flagged as shown and that Hayes calibration follows. HatTestSupport's helpers carry the flow:
 * opened returns the screen now showing, tap clicks a view on it, and started checks which screen
 * was launched.
 */
package com.weltevan.hatool

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.weltevan.AppTestSupport
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.weltevan.backend.BackendStandIn
import com.weltevan.hatool.HatTestSupport.await
import com.weltevan.hatool.HatTestSupport.cachedThroughAudiogram
import com.weltevan.hatool.HatTestSupport.tap
import com.weltevan.hatool.HatTestSupport.director
import com.weltevan.hatool.HatTestSupport.opened
import com.weltevan.hatool.HatTestSupport.signUp
import com.weltevan.hatool.HatTestSupport.started
import com.weltevan.hatool.bl.assessment.HearingAssessmentFlag
import com.weltevan.hatool.bl.assessment.HearingAssessmentMode
import com.weltevan.hatool.ui.score.HearingScoreActivity
import com.weltevan.hatool.ui.refinement.hayes.HayesRefinementStartCalibrationCallActivity
import com.weltevan.toolbox.ToolApplication
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import java.time.Duration

/** After the audiogram the onboarding assessment shows the hearing score (which can be shared), then starts the Hayes refinement. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HearingScoreJobTest {

    companion object {
        /**
         * Starts BackendStandIn once, before any test of the class runs, so that each test's
         * sign-up and backend calls go to it.
         */
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun scoreIsShownThenHayesRefinementStarts() {
        signUp("score@example.com")
        cachedThroughAudiogram(HearingAssessmentMode.ONBOARDING)
        // The director needs the application context before startHearingAssessment, which opens
        // the first screen of the flow; here that screen is the score.
        director.context = ToolApplication.app
        director.startHearingAssessment(HearingAssessmentMode.ONBOARDING)

        // Scores 60 and 80: the overall is their mean, the potential that of 75 and 90.
        val score = opened(HearingScoreActivity::class.java)
        assertEquals("60%", score.intent.getStringExtra(HearingScoreActivity.LEFT_SCORE_TITLE))
        assertEquals("70%", score.intent.getStringExtra(HearingScoreActivity.OVERALL_SCORE_TITLE))
        // The potential is the mean of 75 and 90, which is 82.5, and the extra shows it as 82%.
        assertEquals("82%", score.intent.getStringExtra(HearingScoreActivity.POTENTIAL_IMPROVEMENT_TITLE))
        // The result animation's text layers, as its TextDelegate shows them, in the font they name: each score in its
        // column under its caption.
        val result = score.findViewById<LottieAnimationView>(R.id.hearingScoreResult)
        // The animation's composition loads asynchronously, so await polls until it is non-null;
        // the drawable and its fonts are only read after that.
        val composition = await { result.composition }
        val drawable = result.drawable as LottieDrawable
        val layers = JSONObject(score.assets.open("score/hearing_score_result.json").reader().readText()).getJSONArray("layers")
        // In the Lottie format, layer type 5 is a text layer, so only layers that draw text are
        // kept.
        val shown = (0 until layers.length()).map { layers.getJSONObject(it) }.filter { it.getInt("ty") == 5 }
            .groupBy({ it.getJSONObject("ks").getJSONObject("p").getJSONArray("k").getInt(0) },
                { drawable.textDelegate!!.getTextInternal(it.getJSONObject("t").getJSONObject("d").getJSONArray("k").getJSONObject(0).getJSONObject("s").getString("t")) })
        // Each key is the first coordinate of a layer's static position, which is the column's x;
        // each value is the text the TextDelegate substitutes for the layer's own text. The values
        // are sorted so that the order of layers in the file does not matter.
        assertEquals(mapOf(240 to listOf("60%", "Left"), 540 to listOf("70%", "Improve by 82%", "Overall"), 840 to listOf("80%", "Right")),
            shown.mapValues { it.value.sorted() })
        // Every font family and style named by the composition must resolve to a typeface, or the
        // drawable could not draw the texts above.
        composition.fonts.values.forEach { assertNotNull(drawable.getTypeface(it.family, it.style)) }
        // Share sends a picture of the score, saved in the external cache, through the app's FileProvider.
        // The screen is drawn before the picture is taken of it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        score.tap(R.id.share)
        // The chooser intent wraps the share intent, and that intent's EXTRA_STREAM is the
        // picture's URI; both !! make the test fail if either is missing.
        val picture = AppTestSupport.started { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The authority names the FileProvider that serves the picture.
        assertEquals("com.weltevan.soniccloud.provider", picture.authority)
        score.tap(R.id.next)

        // Tapping next stores the flag, so that a later start of the assessment can see that the
        // score was already shown.
        assertTrue(director.resultManager.getFlagValue(HearingAssessmentFlag.HEARING_SCORE_SHOWN))
        // Onboarding refines with the Hayes steps, from calibration (no step done yet).
        started(HayesRefinementStartCalibrationCallActivity::class.java)
    }
}
