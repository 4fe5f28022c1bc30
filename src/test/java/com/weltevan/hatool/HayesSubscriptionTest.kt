package com.weltevan.hatool

import android.widget.TextView
import com.weltevan.backend.BackendStandIn
import com.weltevan.hatool.HatTestSupport.cachedThroughAudiogram
import com.weltevan.hatool.HatTestSupport.click
import com.weltevan.hatool.HatTestSupport.director
import com.weltevan.hatool.HatTestSupport.opened
import com.weltevan.hatool.HatTestSupport.signUp
import com.weltevan.hatool.HatTestSupport.started
import com.weltevan.hatool.bl.assessment.HearingAssessmentFlag
import com.weltevan.hatool.bl.assessment.HearingAssessmentMode
import com.weltevan.hatool.bl.assessment.HearingAssessmentResultManager
import com.weltevan.hatool.bl.assessment.refinement.HayesRefinementStep
import com.weltevan.hatool.ui.refinement.advanced.StartAdvancedRefinementActivity
import com.weltevan.hatool.ui.subscription.SubscriptionActivity
import com.weltevan.hatool.ui.subscription.SubscriptionCheckStatusActivity
import com.weltevan.hatool.ui.subscription.SuccessBullActivity
import com.weltevan.soniccloud.ui.OnboardingActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/** The Hayes refinement's purchase step checks the subscription with the backend. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HayesSubscriptionTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /** An onboarding assessment whose Hayes refinement has reached the purchase after calibration. */
    private fun atCalibrationPurchase(email: String, subscribed: Boolean) {
        signUp(email)
        // This is set on the backend before the director starts, because the status check opened
        // below reads it from there.
        if (subscribed) BackendStandIn.setSubscription(email, true)
        cachedThroughAudiogram(HearingAssessmentMode.ONBOARDING).apply {
            setFlagValue(HearingAssessmentFlag.HEARING_SCORE_SHOWN, true)
            // The counter is stored as the step's value, the step this assessment resumes at.
            refinementCounter = HayesRefinementStep.CALIBRATION_PURCHASE.value
        }
        // The director is given the application as its context, since no activity is open yet.
        director.context = ToolApplication.app
        director.startHearingAssessment(HearingAssessmentMode.ONBOARDING)
        // Both tests pass through the status check; what follows it depends on the subscription.
        opened(SubscriptionCheckStatusActivity::class.java)
    }

    @Test
    fun unsubscribedUserIsOfferedTheSubscriptionAndKeepsRefining() {
        atCalibrationPurchase("hayes@example.com", subscribed = false)

        // The unsubscribed path shows SuccessBullActivity before the offer.
        opened(SuccessBullActivity::class.java)
        val offer = opened(SubscriptionActivity::class.java)
        assertFalse(SubscriptionService.sharedInstance.hasSubscription())
        // At this step the decline button reads Keep Refining.
        assertEquals("Keep Refining", offer.findViewById<TextView>(R.id.noButton).text.toString())
        offer.click(R.id.noButton)
        // Declined: the refinement goes on with the advanced steps.
        started(StartAdvancedRefinementActivity::class.java)
    }

    @Test
    fun subscribedUserFinishesTheAssessment() {
        atCalibrationPurchase("subscriber@example.com", subscribed = true)

        // The check finds the subscription: refinement ends, the onboarding assessment finishes and its cache is deleted.
        started(OnboardingActivity::class.java)
        // A new manager reads the shared cache, so false here means the bundle was deleted.
        assertFalse(HearingAssessmentResultManager().resultsBundleCreated)
        // Finishing the assessment also clears SHOULD_FINISH_ONBOARDING in the user's meta info.
        assertEquals(false, UserService.autorizedUserMetaInfoFlag(UserService.UserMetaInfoName.SHOULD_FINISH_ONBOARDING))
    }
}
