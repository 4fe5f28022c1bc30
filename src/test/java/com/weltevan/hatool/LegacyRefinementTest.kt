package com.weltevan.hatool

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
import com.weltevan.hatool.ui.refinement.legacy.FirstCallActivity
import com.weltevan.soniccloud.ui.OnboardingActivity
import com.weltevan.toolbox.ToolApplication
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/** Job 9a: a regular assessment refines with the legacy screens; after a calibration round the user can finish. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LegacyRefinementTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun afterACalibrationRoundTheUserFinishesTheAssessment() {
        signUp("legacy@example.com")
        cachedThroughAudiogram(HearingAssessmentMode.REGULAR).apply {
            setFlagValue(HearingAssessmentFlag.HEARING_SCORE_SHOWN, true)
            refinementCounter = 1
        }
        director.context = ToolApplication.app
        director.startHearingAssessment(HearingAssessmentMode.REGULAR)

        // One round done: the first-call screen offers more refinement or a call; a call ends refinement.
        opened(FirstCallActivity::class.java).click(R.id.callButton)
        started(OnboardingActivity::class.java)
        assertFalse(HearingAssessmentResultManager().resultsBundleCreated)
    }
}
