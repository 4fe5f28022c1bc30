/*
 * Helpers the hearing-assessment tests share. They cover a sign-up that pauses Robolectric's frame
 * clock, finding and creating the next screen the code started, clicks that drain the main looper,
 * and a check that a control is visible and labelled before it is tapped. click and tap return the
 * activity they act on, so taps on one screen can be chained. cachedThroughAudiogram fills the
 * director's result manager with the state of an assessment whose audiogram was shown, which other
 * tests start from.
 */
package com.weltevan.hatool

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AbsSeekBar
import android.widget.ImageView
import android.widget.TextView
import com.weltevan.AppTestSupport
import com.weltevan.backend.BackendStandIn
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.bl.assessment.HearingAssessmentFlag
import com.weltevan.hatool.bl.assessment.HearingAssessmentMode
import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.toolbox.model.Audiogram
import com.weltevan.toolbox.model.FrequencyVolume
import com.weltevan.toolbox.model.HearingProfileHearingScore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** What the assessment tests share: a signed-up user on the backend stand-in, the main looper, the screens the code starts. */
object HatTestSupport {

    /**
     * A getter, so each use reads the current sharedInstance.
     */
    val director get() = HearingAssessmentDirector.sharedInstance

    /**
     * Delegates to AppTestSupport.await with 50 passed as given. result returns null until the
     * wanted value is there.
     */
    fun <T> await(result: () -> T?): T = AppTestSupport.await(50, result = result)

    /** A new account through the app's UserService, which leaves it signed in with onboarding to finish. */
    fun signUp(email: String) {
        // Frames come only as await moves the clock: a looping animation would otherwise keep idle() busy for ever.
        ShadowChoreographer.setPaused(true)
        // The frame clock is paused before signing in, so screens started by the sign-in already
        // run on the paused clock.
        AppTestSupport.signIn(email)
    }

    /** The intent of the next screen of class [cls] the code started (intents before it are dropped). */
    fun started(cls: Class<out Activity>): Intent = AppTestSupport.started(50) { it.component?.className == cls.name }

    /** That screen, created and resumed as the system would. */
    fun <T : Activity> opened(cls: Class<T>): T = Robolectric.buildActivity(cls, started(cls)).setup().get()

    /**
     * After performClick the main looper is idled, so posted work such as starting the next screen
     * has run before the caller looks for it.
     */
    fun <T : Activity> T.click(id: Int): T {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return this
    }

    /** [click] on a control a user can find: [seen] first. */
    fun <T : Activity> T.tap(id: Int): T = apply { seen(findViewById(id)) }.click(id)

    /** A control as a user finds it (after a frame is drawn): shown, with a size, and a word or an image on it. */
    fun seen(view: View): View {
        // One 16 ms step of the paused clock lets a frame be laid out, so width and height are set
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        // A view without an id is named by its toString in the failure messages.
        val name = if (view.id == View.NO_ID) "$view" else view.resources.getResourceEntryName(view.id)
        assertTrue("$name is shown with a size", view.isShown && view.width > 0 && view.height > 0)
        // A view counts as labelled if it is a non-blank TextView, an ImageView with a drawable,
        // or a seek bar with a thumb. A group counts if any view below it does, searched depth
        // first.
        fun labelled(v: View): Boolean = (v as? TextView)?.text?.isNotBlank() == true || (v as? ImageView)?.drawable != null || (v as? AbsSeekBar)?.thumb != null ||
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).any { labelled(g.getChildAt(it)) } } == true
        assertTrue("$name has a word or an image", labelled(view))
        return view
    }

    /** What the assessment has cached once its audiogram was shown: both ears' levels, the uploaded profile, audiogram and score. */
    fun cachedThroughAudiogram(mode: HearingAssessmentMode) = director.resultManager.apply {
        // Resetting first drops any bundle left by an earlier test, and a failure there is
        // ignored.
        try { reset() } catch (e: Exception) {}
        createResultsBundle(mode)
        setFlagValue(HearingAssessmentFlag.HEARING_CONCERNS_QUESTION_ANSWERED, true)
        setHearingLossLevel(HearingLossLevel.Deaf, Ear.LEFT)
        setHearingLossLevel(HearingLossLevel.Deaf, Ear.RIGHT)
        // Both ids are BackendStandIn's constants rather than the result of an upload.
        hearingProfileId = BackendStandIn.FLAT_PROFILE_ID
        originalDspParametersId = BackendStandIn.PASSTHROUGH_DSP_ID
        audiogram = Audiogram(listOf(FrequencyVolume(1000.0, 40.0)), listOf(FrequencyVolume(1000.0, 50.0)))
        hearingScore = HearingProfileHearingScore(60.0, 80.0, 75.0, 90.0)
        // AUDIOGRAM_SHOWN is set last, after the data it describes has been cached.
        setFlagValue(HearingAssessmentFlag.AUDIOGRAM_SHOWN, true)
    }
}
