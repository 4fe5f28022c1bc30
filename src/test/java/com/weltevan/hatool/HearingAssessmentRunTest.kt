package com.weltevan.hatool

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.os.Bundle
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.weltevan.AppTestSupport
import com.weltevan.AppTestSupport.await
import com.weltevan.AppTestSupport.open
import com.weltevan.AppTestSupport.signIn
import com.weltevan.AppTestSupport.until
import com.weltevan.backend.BackendStandIn
import com.weltevan.hatool.bl.assessment.CachedAssessmentFlag
import com.weltevan.hatool.bl.assessment.CachedResultsBundle
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.bl.assessment.getRealm
import com.weltevan.hatool.bl.assessment.HearingAssessmentFlag
import com.weltevan.hatool.bl.assessment.HearingAssessmentMode
import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.hatool.bl.assessment.measurements.HearingTestFrequency
import com.weltevan.hatool.ui.ShowDemoActivity
import com.weltevan.hatool.ui.assessment.ChooseEarActivity
import com.weltevan.hatool.ui.assessment.DeafEarActivity
import com.weltevan.hatool.ui.assessment.DeafEarConfirmActivity
import com.weltevan.hatool.ui.assessment.DiscomfortableEarActivity
import com.weltevan.hatool.ui.assessment.EarViewActivity
import com.weltevan.hatool.ui.assessment.FinishAssessmentActivity
import com.weltevan.hatool.ui.assessment.NameHearingProfileActivity
import com.weltevan.hatool.ui.assessment.ResultProcessingActivity
import com.weltevan.hatool.ui.assessment.SpeechDiscomfortActivity
import com.weltevan.hatool.ui.assessment.SkipTestConfirmationActivity
import com.weltevan.hatool.ui.assessment.SpeechMinThresholdActivity
import com.weltevan.hatool.ui.assessment.comfortable.CLLEarViewActivity
import com.weltevan.hatool.ui.assessment.comfortable.CLLInstructionsViewActivity
import com.weltevan.hatool.ui.assessment.comfortable.CLLNewTonesViewActivity
import com.weltevan.hatool.ui.assessment.comfortable.CLLResponseViewActivity
import com.weltevan.hatool.ui.assessment.comfortable.CLLTonesViewActivity
import com.weltevan.hatool.ui.audiogram.AudiogramChartActivity
import com.weltevan.hatool.ui.authorization.EmailQuestionActivity
import com.weltevan.hatool.ui.authorization.HatEmailActivity
import com.weltevan.hatool.ui.audiogram.tubes.TubesActivity
import com.weltevan.hatool.ui.audiogram.tubes.TubesContainersActivity
import com.weltevan.hatool.ui.characters.CharacterActivity
import com.weltevan.hatool.ui.characters.CharacterFragment
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.animation.content.FillContent
import com.airbnb.lottie.model.KeyPath
import com.facebook.login.LoginManager
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.hatool.ui.hearing_concerns.HearingConcernsActivity
import com.weltevan.hatool.ui.splash.RegistrationPostInstructionsActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.model.Audiogram
import com.weltevan.toolbox.model.FrequencyVolume
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * An onboarding assessment run by HearingAssessmentDirector, screen by screen, with the
 * user's answers given on each screen; each test starts from the state the Director keeps.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HearingAssessmentRunTest {

    companion object {
        /**
         * Started once for the class; every test signs in against it.
         */
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /**
     * A getter, so the current sharedInstance is read on each use.
     */
    private val director get() = HearingAssessmentDirector.sharedInstance
    /**
     * A getter on director, so it always reads the result manager the director currently holds.
     */
    private val results get() = director.resultManager

    /**
     * performClick returns true only when a click listener ran, so a control with no listener
     * fails the test.
     */
    private fun click(activity: Activity, id: Int) = assertTrue(HatTestSupport.seen(activity.findViewById(id)).performClick())

    /** An onboarding assessment left after the intro questions (and [levels], if given), resumed. */
    private fun resumeOnboarding(email: String, levels: Pair<HearingLossLevel, HearingLossLevel>?, more: () -> Unit = {}) {
        signIn(email)
        // The bundle is created and the concerns question marked answered, so the director resumes
        // past the intro question.
        results.createResultsBundle(HearingAssessmentMode.ONBOARDING)
        results.setFlagValue(HearingAssessmentFlag.HEARING_CONCERNS_QUESTION_ANSWERED, true)
        // When given, levels sets the left ear from first and the right ear from second.
        levels?.let { results.setHearingLossLevel(it.first, Ear.LEFT); results.setHearingLossLevel(it.second, Ear.RIGHT) }
        // more runs after the bundle exists and before the director starts, so whatever it writes
        // is part of what gets resumed.
        more()
        // The director starts screens from the application context, because no activity is open
        // yet.
        director.context = ToolApplication.app
        director.startHearingAssessment(HearingAssessmentMode.ONBOARDING)
    }

    /** Frames come at the display's pace rather than at once: the screens' Lottie animations loop. */
    @Before
    fun frames() {
        ShadowChoreographer.setPaused(true)
        // With the clock paused, each frame moves time on by 16 ms.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // A fresh install: nothing cached by an earlier test (the cache lives as long as the process).
        getRealm().use { realm ->
            realm.executeTransaction {
                // Bundles and flags are deleted in the same transaction, so no flag outlives its
                // bundle.
                it.where(CachedResultsBundle::class.java).findAll().deleteAllFromRealm()
                it.where(CachedAssessmentFlag::class.java).findAll().deleteAllFromRealm()
            }
        }
    }

    @Test
    fun startAsksForHearingConcernsThenShowsTheStepsAndTheEarChoice() {
        signIn("start@example.com")
        // The cache was emptied in frames, so opening the assessment starts at the hearing
        // concerns question.
        HATInitializer.openHearingAssessment(ToolApplication.app, null)

        val concerns = open<HearingConcernsActivity>(50)
        click(concerns, R.id.questionYesButton)
        click(concerns, R.id.next)
        // Answering Yes sets HAS_HEARING_CONCERNS in the user's meta info and also marks the
        // cached flag.
        assertEquals(true, UserService.autorizedUserMetaInfoFlag(UserService.UserMetaInfoName.HAS_HEARING_CONCERNS))
        assertTrue(results.getFlagValue(HearingAssessmentFlag.HEARING_CONCERNS_QUESTION_ANSWERED))
        assertEquals(HearingAssessmentMode.ONBOARDING, director.mode)

        click(open<RegistrationPostInstructionsActivity>(50), R.id.btStartAssessment)
        val choose = open<ChooseEarActivity>(50)
        // After the steps screen, the ear choice is for the comfortable level test, not yet the
        // threshold test.
        assertEquals(ChooseEarActivity.ChooseType.COMFORTABLE_LEVEL_TEST, choose.intent.getSerializableExtra(ChooseEarActivity.CHOOSE_TYPE))
    }

    /** Plays the tones and answers how many of the three were heard. */
    private fun answerTones(heard: Int) {
        open<CLLTonesViewActivity>(50)
        // heard indexes the four answer buttons, so 0 taps zero and 3 taps three.
        click(open<CLLResponseViewActivity>(50), intArrayOf(R.id.zero, R.id.one, R.id.two, R.id.three)[heard])
    }

    @Test
    fun tonesGoOnToTheAnswerAfterAPauseWithoutAStop() {
        resumeOnboarding("tones.paused@example.com", null)
        click(open<RegistrationPostInstructionsActivity>(50), R.id.btStartAssessment)
        click(open<ChooseEarActivity>(50), R.id.mLeftEar)
        click(open<CLLInstructionsViewActivity>(50), R.id.playBtn)
        // A screen over part of the tones' screen pauses it without stopping it.
        AppTestSupport.launch(CLLTonesViewActivity::class.java, 50).pause().resume()
        open<CLLResponseViewActivity>(50)
    }

    @Test
    fun theSkipConfirmationGoesOnAfterTheScreenIsRecreated() {
        var skipped = false
        // A bare Activity launches the confirmation with a callback that records the skip.
        SkipTestConfirmationActivity.startActivity(Robolectric.buildActivity(Activity::class.java).setup().get()) { skipped = true }
        // Destroyed by the system, not finished (as on a rotation), and made again from its saved state.
        Robolectric.buildActivity(SkipTestConfirmationActivity::class.java).setup().pause().stop().destroy()
        // setup with an empty Bundle takes the restore path, yet Next on the new instance must
        // still call the callback given to the first.
        click(Robolectric.buildActivity(SkipTestConfirmationActivity::class.java).setup(Bundle()).get(), R.id.next)
        assertTrue(skipped)
    }

    @Test
    fun comfortableLevelAnswersSetEachEarsLevel() {
        resumeOnboarding("cll@example.com", null)
        click(open<RegistrationPostInstructionsActivity>(50), R.id.btStartAssessment)
        click(open<ChooseEarActivity>(50), R.id.mLeftEar)
        click(open<CLLInstructionsViewActivity>(50), R.id.playBtn)
        // Left: all three at the loud pass, then one at the quieter pass.
        answerTones(3)
        click(open<CLLNewTonesViewActivity>(50), R.id.playBtn)
        answerTones(1)
        // Right: all three at both passes.
        click(open<CLLEarViewActivity>(50), R.id.playBtn)
        answerTones(3)
        click(open<CLLNewTonesViewActivity>(50), R.id.playBtn)
        answerTones(3)

        assertEquals(HearingLossLevel.Severe, results.leftHearingLossLevel)
        assertEquals(HearingLossLevel.Moderate, results.rightHearingLossLevel)
        // A severe ear: the measurements open with the pre-test information, then the ear choice.
        click(open<SpeechMinThresholdActivity>(50), R.id.next)
        assertEquals(ChooseEarActivity.ChooseType.MIN_THRESHOLD_TEST,
            open<ChooseEarActivity>(50).intent.getSerializableExtra(ChooseEarActivity.CHOOSE_TYPE))
    }

    /** Sets each tone's level on the character screens' slider and confirms it with Next. */
    private fun measure(activity: CharacterActivity, volumes: List<Int>) {
        // previous holds the fragment of the tone just confirmed, so the wait below ends only once
        // a new fragment has replaced it.
        var previous: CharacterFragment? = null
        volumes.forEach { volume ->
            var fragment: CharacterFragment? = null
            until(50) {
                fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as? CharacterFragment
                // The fragment must be a new one with a view, so the slider set next belongs to
                // the current tone rather than the one just confirmed.
                fragment != null && fragment !== previous && fragment!!.view != null
            }
            // The progress set here is the volume stored for the tone. The upload test relies on
            // this when it compares the slider values with the audiogram's points.
            fragment!!.getSlider()!!.findViewById<SeekBar>(R.id.seekbar).progress = volume
            assertTrue(fragment!!.getStimulusControl().findViewById<View>(R.id.nextButton).performClick())
            previous = fragment
        }
        // The activity finishes after the last tone, and waiting for that keeps the next open from
        // looking for a screen too early.
        until(50) { activity.isFinishing }
    }

    /** The character screen once its demo is skipped. */
    private fun demoSkipped(): CharacterActivity = open<CharacterActivity>(50).also { demo ->
        until(50) { demo.findViewById<View>(R.id.skip_demo) != null }
        // Skipping the demo leads straight to the first tone's character fragment.
        click(demo, R.id.skip_demo)
    }

    /** The onboarding assessment resumed at the threshold test, the left ear chosen: its character screen after the demo. */
    private fun leftEarAfterTheDemo(email: String, levels: Pair<HearingLossLevel, HearingLossLevel>): CharacterActivity {
        // Levels are cached before the resume, so the director starts at the threshold test's
        // information screen.
        resumeOnboarding(email, levels)
        click(open<SpeechMinThresholdActivity>(50), R.id.next)
        click(open<ChooseEarActivity>(50), R.id.mLeftEar)
        // ShowDemoActivity comes between the ear choice and the character screen.
        open<ShowDemoActivity>(50)
        return demoSkipped()
    }

    /**
     * Five thresholds per ear, in the order of the tones from 250 to 4000 Hz, which the audiogram
     * check pairs with those frequencies.
     */
    private val minLeft = listOf(30, 35, 40, 45, 55)
    private val minRight = listOf(20, 25, 25, 30, 40)

    @Test
    fun measurementsOfBothEarsAndTheNameAreUploadedAsAnAudiogram() {
        // Severe on the left and Moderate on the right put both ears through the same five tones.
        measure(leftEarAfterTheDemo("measure@example.com", HearingLossLevel.Severe to HearingLossLevel.Moderate), minLeft)
        click(open<EarViewActivity>(50), R.id.next)
        measure(open<CharacterActivity>(50), minRight)

        click(open<SpeechDiscomfortActivity>(50), R.id.next)
        click(open<ChooseEarActivity>(50), R.id.mLeftEar)
        // Discomfort levels are the thresholds raised by 20 on the left and by 30 on the right.
        // The last left value is therefore 55 + 20 = 75, which is checked below.
        measure(open<CharacterActivity>(50), minLeft.map { it + 20 })
        click(open<EarViewActivity>(50), R.id.next)
        measure(open<CharacterActivity>(50), minRight.map { it + 30 })

        val name = open<NameHearingProfileActivity>(50)
        name.findViewById<EditText>(R.id.profileNameEdit).setText("Ada's ears")
        click(name, R.id.next)
        open<ResultProcessingActivity>(50)
        // The audiogram is set only after the upload's reply, so the test waits for it.
        until(50) { results.audiogram != null }

        // The backend's audiogram is the measured minimum thresholds of each ear.
        val freqs = listOf(250.0, 500.0, 1000.0, 2000.0, 4000.0)
        val audiogram = results.audiogram!!
        // The points come back from the highest frequency to the lowest, hence reversed. Left runs
        // from 4000 Hz at 55 down to 250 Hz at 30.
        assertEquals(freqs.zip(minLeft.map { it.toDouble() }).map { FrequencyVolume(it.first, it.second) }.reversed(), audiogram.pointsLeft)
        assertEquals(freqs.zip(minRight.map { it.toDouble() }).map { FrequencyVolume(it.first, it.second) }.reversed(), audiogram.pointsRight)
        assertEquals(75.0, results.measurements(HearingTest.HEARING_TEST_DISCOMFORT_LEVEL, Ear.LEFT).last().volume, 0.0)
        // Both ids are set by the upload, so non-null values show that it completed.
        assertNotNull(results.hearingProfileId)
        assertNotNull(results.originalDspParametersId)
        open<FinishAssessmentActivity>(50)
    }

    @Test
    fun aProfoundEarIsMeasuredAtEachOfItsEightTones() {
        // A ProfoundOrDeaf left ear gets its longer tone list rather than the five tones.
        val demo = leftEarAfterTheDemo("profound@example.com", HearingLossLevel.ProfoundOrDeaf to HearingLossLevel.Moderate)
        // The third tone, 750 Hz, is the hipster's.
        measure(demo, listOf(60, 62, 64, 66, 68, 70, 72, 74))

        val measured = results.measurements(HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, Ear.LEFT)
        // Eight measurements, one per tone, and 750 Hz is among them although it is not one of the
        // five used elsewhere.
        assertEquals(8, measured.size)
        assertTrue(measured.any { it.freq == 750.0 })
        open<EarViewActivity>(50)
    }

    @Test
    fun resultsShowTheCheckoutTubesAndAudiogramChart() {
        // Five left thresholds, one per fivePoints frequency.
        val left = listOf(20.0, 30.0, 40.0, 60.0, 70.0)
        resumeOnboarding("results@example.com", null) {
            measuredModerateEars(left)
            results.hearingProfileName = "Ada's ears"
            results.hearingProfileId = "profile-1"
            // The audiogram holds left points only, built from fivePoints' values paired with
            // left, and its right side is null.
            results.audiogram = Audiogram(fivePoints.mapIndexed { i, f -> FrequencyVolume(f.value.toDouble(), left[i]) }, null)
        }

        click(open<FinishAssessmentActivity>(50), R.id.checkOutButton)
        open<TubesActivity>(50)
        open<TubesContainersActivity>(50)
        val chart = open<AudiogramChartActivity>(50)
        // Left ear only: the letters heard, then the letters not heard, then the end. J (176 Hz, 38 dB)
        // is heard, TH (above 4000 Hz) is not: its ball stands out only on the second step.
        val label = chart.findViewById<TextView>(R.id.tutorialLabel)
        // Each entry pairs a tutorial text with the expected colours of the J and TH balls at that
        // step. mapOf keeps insertion order, so the two steps run in turn.
        mapOf(R.string.letters_you_hear_well to listOf(R.color.teal, R.color.ball_light_dark),
            R.string.letters_we_can_help_you_with to listOf(R.color.ball_light_teal, R.color.common_light_blue)).forEach { (text, colours) ->
            until(50) { label.text == chart.getString(text) && label.alpha == 1f && chart.findViewById<View>(R.id.next).alpha == 1f }
            // The colours are compared as SRC_IN PorterDuff filters, and PorterDuffColorFilter
            // equals compares colour and mode.
            assertEquals(colours.map { PorterDuffColorFilter(chart.getColor(it), PorterDuff.Mode.SRC_IN) }, listOf("J", "TH").map { ballFilter(chart, it) })
            click(chart, R.id.next)
        }
        // The letters are drawn over the curve, at the size of their balls.
        val letters = chart.findViewById<LottieAnimationView>(R.id.audiogramBallsLabel)
        // A later index in the same parent means the letters are drawn after the curve, so on top
        // of it.
        assertTrue((letters.parent as ViewGroup).let { it.indexOfChild(letters) > it.indexOfChild(chart.findViewById(R.id.curve)) })
        // The letters view's laid-out width must match its drawable's intrinsic width to within
        // one pixel.
        assertEquals(letters.width.toFloat(), letters.drawable.intrinsicWidth.toFloat(), 1f)
        // Reaching the end of the chart eventually sets AUDIOGRAM_SHOWN in the cache.
        until(50) { results.getFlagValue(HearingAssessmentFlag.AUDIOGRAM_SHOWN) }
    }

    /** The colour filter the chart's ball layer named [sound] is drawn with. */
    private fun ballFilter(chart: Activity, sound: String): ColorFilter? {
        var filter: ColorFilter? = null
        // This Canvas only records the colour filter of each paint it is asked to draw a path
        // with.
        val canvas = object : Canvas() { override fun drawPath(path: Path, paint: Paint) { filter = paint.colorFilter } }
        // KeyPath(sound, "**") matches the layer named sound and everything below it. Each
        // resolved fill is drawn onto the recording canvas at full alpha.
        chart.findViewById<LottieAnimationView>(R.id.audiogramBallsPanel).resolveKeyPath(KeyPath(sound, "**"))
            .mapNotNull { it.resolvedElement as? FillContent }.forEach { it.draw(canvas, Matrix(), 255) }
        // Holds the last fill's filter, or null if no fill was found.
        return filter
    }

    /** Thresholds of 250-4000 Hz measured on both ears of a moderate hearing loss. */
    private fun measuredModerateEars(volumes: List<Double>) {
        // Both ears are Moderate, so each gets the five tones that fivePoints covers.
        results.setHearingLossLevel(HearingLossLevel.Moderate, Ear.LEFT)
        results.setHearingLossLevel(HearingLossLevel.Moderate, Ear.RIGHT)
        Ear.values().forEach { ear ->
            results.startMeasurements(HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, ear)
            fivePoints.forEachIndexed { i, f -> results.addMeasurement(volumes[i].toFloat(), f, HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, ear) }
        }
    }

    /**
     * Initialised with the instance, so it is ready before any test calls the functions above that
     * use it.
     */
    private val fivePoints = HearingTestFrequency.values().filter { it.value in listOf(250f, 500f, 1000f, 2000f, 4000f) }

    @Test
    fun facebookOnTheEmailScreenSignsTheUserUpAndTheResultsGoOn() {
        resumeOnboarding("before.facebook@example.com", null) {
            // The thresholds and a profile name are cached, so resuming leads to the email
            // question before the results upload.
            measuredModerateEars(listOf(20.0, 25.0, 30.0, 35.0, 40.0))
            results.hearingProfileName = "Ada's ears"
        }
        // Answering No to the email question leads to the email screen.
        click(open<EmailQuestionActivity>(50), R.id.actionNo)
        val email = open<HatEmailActivity>(50)
        click(email, R.id.facebookSignUp)
        // The Facebook sign-up result is fed to the email screen directly, with LoginManager's
        // request code and the address and names as extras.
        shadowOf(email).callOnActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK,
            Intent().putExtra(LoginManager.EXTRA_EMAIL, "hat.facebook@example.com")
                .putExtra(LoginManager.EXTRA_FIRST_NAME, "Fay").putExtra(LoginManager.EXTRA_LAST_NAME, "Book"))

        open<ResultProcessingActivity>(50)
        // After processing, the signed-in user is the one from the Facebook result.
        assertEquals("hat.facebook@example.com", UserService.authorizedUserEmail)
    }

    @Test
    fun uploadWithoutAProfileNameFailsOnScreenAndSucceedsOnRetry() {
        signIn("retry@example.com")
        // No hearingProfileName is set, and that is what makes the first upload fail.
        results.createResultsBundle(HearingAssessmentMode.ONBOARDING)
        measuredModerateEars(listOf(20.0, 25.0, 30.0, 35.0, 40.0))
        var outcome: Boolean? = null
        // The callback stores the outcome, which stays null while the upload has not succeeded.
        ResultProcessingActivity.startActivity(ToolApplication.app) { outcome = it }
        val processing = open<ResultProcessingActivity>(50)

        // The retry button becomes visible once the upload has failed.
        until(50) { processing.findViewById<View>(R.id.retryButton).visibility == View.VISIBLE }
        assertTrue(processing.findViewById<TextView>(R.id.statusLabel).text.contains("Please try again later"))
        assertEquals(null, outcome)
        // No profile id was stored by the failed attempt.
        assertEquals(null, results.hearingProfileId)

        // Setting the name before retrying is what lets the second attempt succeed.
        results.hearingProfileName = "Ada's ears"
        click(processing, R.id.retryButton)
        until(50) { outcome != null }
        assertEquals(true, outcome)
        // The right ear's first point is its highest frequency, 4000 Hz at 40.0, because the list
        // comes back reversed.
        assertEquals(40.0, results.audiogram!!.pointsRight!!.first().volume, 0.0)
    }

    @Test
    fun aConfirmedDeafEarIsRecordedOnlyTheOtherEarIsTestedAndTheResultsUpload() {
        resumeOnboarding("deaf@example.com", HearingLossLevel.ProfoundOrDeaf to HearingLossLevel.Moderate)
        click(open<SpeechMinThresholdActivity>(50), R.id.next)
        val choose = open<ChooseEarActivity>(50)
        // The deaf button is used instead of choosing the left ear to measure.
        click(choose, R.id.deafButtonLeft)
        val deaf = open<DeafEarActivity>(50)
        click(deaf, R.id.skipMeasurements)
        val confirm = open<DeafEarConfirmActivity>(50)
        click(confirm, R.id.next)
        // Each screen's result is handed back by hand, first from the confirmation to the deaf
        // screen, then from the deaf screen to the ear choice, in the order the stack unwinds.
        shadowOf(deaf).receiveResult(confirm.intent, shadowOf(confirm).resultCode, shadowOf(confirm).resultIntent)
        shadowOf(choose).receiveResult(deaf.intent, shadowOf(deaf).resultCode, shadowOf(deaf).resultIntent)

        // Once confirmed deaf, the left level is stored as Deaf and its threshold counts as
        // collected without any measurement.
        assertEquals(HearingLossLevel.Deaf, results.leftHearingLossLevel)
        assertTrue(results.leftMinThreshCollected)
        // The next demo is for the right ear, the only ear left to test.
        assertEquals(Ear.RIGHT, open<ShowDemoActivity>(50).intent.getSerializableExtra(HatBaseActivity.CHOOSE_EAR_TYPE))
        // The right ear is tested at its own (moderate) level's five tones.
        assertEquals(5, director.measurementsHelper!!.getTonesNumber())

        // Its thresholds (a moderate loss has no discomfort test) and a name: the profile uploads with a fitting from that ear.
        measure(demoSkipped(), minRight)
        // Naming the profile is what triggers the upload on the processing screen.
        val name = open<NameHearingProfileActivity>(50)
        name.findViewById<EditText>(R.id.profileNameEdit).setText("Right ear")
        click(name, R.id.next)
        open<ResultProcessingActivity>(50)
        until(50) { results.audiogram != null }
        // A DSP parameters id is present even though only the right ear was measured.
        assertNotNull(results.originalDspParametersId)
        open<FinishAssessmentActivity>(50)
    }

    /**
     * Waits until the container holds a CharacterFragment whose view has been created.
     */
    private fun shownCharacter(activity: CharacterActivity): CharacterFragment =
        await(50) { (activity.supportFragmentManager.findFragmentById(R.id.container) as? CharacterFragment)?.takeIf { it.view != null } }

    @Test
    fun aDiscomfortLevelBelowTheEarsThresholdIsRefusedWithAnAlert() {
        resumeOnboarding("low@example.com", null) {
            // Both ears are set at 40. The left is then raised to Severe, so it takes a discomfort
            // test, which is started here.
            measuredModerateEars(listOf(40.0, 40.0, 40.0, 40.0, 40.0))
            results.setHearingLossLevel(HearingLossLevel.Severe, Ear.LEFT)
            results.startMeasurements(HearingTest.HEARING_TEST_DISCOMFORT_LEVEL, Ear.LEFT)
        }
        click(open<DiscomfortableEarActivity>(50), R.id.next)
        val character = shownCharacter(open<CharacterActivity>(50))
        // 20 is below the left threshold of 40, so the alert names 40 and no discomfort
        // measurement is stored.
        character.getSlider()!!.findViewById<SeekBar>(R.id.seekbar).progress = 20
        assertTrue(character.getStimulusControl().findViewById<View>(R.id.nextButton).performClick())

        assertEquals(character.getString(R.string.too_low_minimum_volume_alert_text, 40),
            character.view!!.findViewById<TextView>(R.id.alertTextView).text.toString())
        assertTrue(results.measurements(HearingTest.HEARING_TEST_DISCOMFORT_LEVEL, Ear.LEFT).isEmpty())
    }

    @Test
    fun fineTuningUpRaisesTheStoredThresholdByLessThanASliderStep() {
        // Only the left ear's threshold test is started, so EarViewActivity leads to its first
        // tone.
        resumeOnboarding("fine@example.com", HearingLossLevel.Moderate to HearingLossLevel.Moderate) {
            results.startMeasurements(HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, Ear.LEFT)
        }
        click(open<EarViewActivity>(50), R.id.next)
        val character = shownCharacter(open<CharacterActivity>(50))
        character.getSlider()!!.findViewById<SeekBar>(R.id.seekbar).progress = 30
        val controls = character.getStimulusControl()
        assertTrue(controls.findViewById<View>(R.id.fineTuneButton).performClick())
        val tuning = character.view!!.findViewById<View>(R.id.singer_fine_tuning)
        val tongue = tuning.findViewById<LottieAnimationView>(R.id.singerFineTuningTongue)
        // Waits until fine tuning is ready: the button is enabled again and the tongue has stopped
        // past 0.4 of its progress.
        until(50) { controls.findViewById<View>(R.id.fineTuneButton).isEnabled && tongue.progress > 0.4f && !tongue.isAnimating }

        // Up by 0.15 of a third of the screen: one and a half of the ten steps the tongue spans.
        val up = character.resources.displayMetrics.heightPixels / 3f * 0.15f
        val pad = tuning.findViewById<View>(R.id.container)
        // Down, move and up at x = 10, starting at y = 300 and moving up by that amount, are
        // dispatched to the pad in order.
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 300f - up, MotionEvent.ACTION_UP to 300f - up)
            .forEach { (action, y) -> pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0)) }
        assertTrue(controls.findViewById<View>(R.id.nextButton).performClick())
        // The single stored threshold is 31.0 within 0.01, up from the 30 set on the slider.
        assertEquals(31.0, results.measurements(HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, Ear.LEFT).single().volume, 0.01)
    }
}
