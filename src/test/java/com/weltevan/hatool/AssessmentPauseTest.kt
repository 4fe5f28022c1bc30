package com.weltevan.hatool

import android.view.View
import com.weltevan.backend.BackendStandIn
import com.weltevan.hatool.HatTestSupport.director
import com.weltevan.hatool.HatTestSupport.tap
import com.weltevan.hatool.HatTestSupport.opened
import com.weltevan.hatool.HatTestSupport.seen
import com.weltevan.hatool.HatTestSupport.signUp
import com.weltevan.hatool.HatTestSupport.started
import com.weltevan.hatool.bl.assessment.HearingAssessmentFlag
import com.weltevan.hatool.bl.assessment.HearingAssessmentMode
import com.weltevan.hatool.bl.assessment.HearingAssessmentResultManager
import com.weltevan.hatool.ui.RestartAssessmentActivity
import com.weltevan.hatool.ui.assessment.ChooseEarActivity
import com.weltevan.hatool.ui.assessment.PauseMenuActivity
import com.weltevan.hatool.ui.hearing_concerns.HearingConcernsActivity
import com.weltevan.hatool.ui.splash.RegistrationPostInstructionsActivity
import com.weltevan.hatool.ui.subscription.SubscriptionActivity
import com.weltevan.hatool.ui.subscription.SubscriptionCheckStatusActivity
import com.weltevan.mic.bl.sip.MICCallType
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.mic.bl.voip.calling.MICCallConfiguration
import com.weltevan.soniccloud.ui.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/** An assessment paused by a call is saved, and a later start resumes it from the cache; its pause button pauses it too. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AssessmentPauseTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun callPausesTheAssessmentAndTheSavedOneResumesFromTheCache() {
        signUp("paused@example.com")
        // The launcher sends a signed-in user without a subscription into the onboarding assessment.
        Robolectric.buildActivity(OnboardingActivity::class.java).setup()
        // concerns is kept because it later serves as the Context for reopening the assessment.
        val concerns = opened(HearingConcernsActivity::class.java).tap(R.id.questionNoButton).tap(R.id.next)
        started(RegistrationPostInstructionsActivity::class.java)

        // A call arrives: the pause menu shows, and the user saves and exits to the app's root.
        SCVoipClient.shared.callClient.incomingCall("+15550100", "call-1",
            MICCallConfiguration(false, false, false, MICCallType.Live))
        // Saving and exiting must land on OnboardingActivity while the answered step stays in the
        // cache.
        opened(PauseMenuActivity::class.java).tap(R.id.saveAndExitButton)
        started(OnboardingActivity::class.java)

        // A new result manager finds the answered step; opening the assessment again offers to resume it.
        val cached = HearingAssessmentResultManager()
        // The mode comes from the cached bundle, not from this manager, which was created only
        // now.
        assertEquals(HearingAssessmentMode.ONBOARDING, cached.mode)
        assertTrue(cached.getFlagValue(HearingAssessmentFlag.HEARING_CONCERNS_QUESTION_ANSWERED))
        // With a cached assessment in place, reopening leads to RestartAssessmentActivity instead
        // of the first question.
        HATInitializer.openHearingAssessment(concerns)
        opened(RestartAssessmentActivity::class.java).tap(R.id.resumeAssessment)
        // Resumed at the step after the answered question, not at the question.
        opened(RegistrationPostInstructionsActivity::class.java).tap(R.id.btStartAssessment)

        // The assessment's pause button, found by its word as a user finds it, opens the pause menu.
        val choose = opened(ChooseEarActivity::class.java)
        // findViewsWithText collects every view under the decor view whose text matches the pause
        // string. single() fails if there is no such view or more than one.
        val pause = ArrayList<View>().also { choose.window.decorView.findViewsWithText(it, choose.getString(R.string.pause_button), View.FIND_VIEWS_WITH_TEXT) }
        seen(pause.single()).performClick()
        opened(PauseMenuActivity::class.java)
    }

    @Test
    fun skippingTheOfferFromThePauseMenuGoesOnWithTheAssessment() {
        signUp("offer.skipped@example.com")
        // A fresh install: the assessment cached by an earlier test is gone.
        try { director.resultManager.reset() } catch (e: Exception) {}
        Robolectric.buildActivity(OnboardingActivity::class.java).setup()
        opened(HearingConcernsActivity::class.java).tap(R.id.questionNoButton).tap(R.id.next)
        opened(RegistrationPostInstructionsActivity::class.java)

        // The pause is triggered directly here, rather than by a call.
        HATInitializer.pauseHearingAssessment()
        opened(PauseMenuActivity::class.java).tap(R.id.subscribeButton)
        opened(SubscriptionCheckStatusActivity::class.java)
        // Declining the offer with noButton is what returns the user to the assessment.
        opened(SubscriptionActivity::class.java).tap(R.id.noButton)
        // The assessment goes on at the step it was on.
        started(RegistrationPostInstructionsActivity::class.java)
    }
}
