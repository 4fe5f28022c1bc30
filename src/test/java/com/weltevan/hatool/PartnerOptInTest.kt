/*
 * Starts an onboarding assessment whose cached results go up to the audiogram but have
 * AUDIOGRAM_SHOWN cleared, so the flow opens on the cheerleader screen. Saying yes there and
 * checking out must launch the audiogram's tubes screen and store the opt-in in the signed-in
 * user's meta info.
 */
package com.weltevan.hatool

import com.weltevan.backend.BackendStandIn
import com.weltevan.hatool.HatTestSupport.tap
import com.weltevan.hatool.HatTestSupport.director
import com.weltevan.hatool.HatTestSupport.opened
import com.weltevan.hatool.HatTestSupport.signUp
import com.weltevan.hatool.HatTestSupport.started
import com.weltevan.hatool.HatTestSupport.cachedThroughAudiogram
import com.weltevan.hatool.bl.assessment.HearingAssessmentFlag
import com.weltevan.hatool.bl.assessment.HearingAssessmentMode
import com.weltevan.hatool.ui.assessment.FinishAssessmentActivity
import com.weltevan.hatool.ui.audiogram.tubes.TubesActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/** The partner programme's opt-in, offered at the cheerleader screen that opens the audiogram step. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PartnerOptInTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun optInChosenAtTheCheerleaderIsSavedToTheAccount() {
        signUp("partner@example.com")
        cachedThroughAudiogram(HearingAssessmentMode.ONBOARDING)
            .setFlagValue(HearingAssessmentFlag.AUDIOGRAM_SHOWN, false)
        director.context = ToolApplication.app
        director.startHearingAssessment(HearingAssessmentMode.ONBOARDING)

        // tap returns the same screen, so the consent answer is given before the check-out button
        // is pressed.
        opened(FinishAssessmentActivity::class.java).tap(R.id.consentYesButton).tap(R.id.checkOutButton)
        // The choice is stored with the account before the audiogram's tubes follow.
        started(TubesActivity::class.java)
        // assertEquals(true, …) passes only when the stored flag reads exactly true.
        assertEquals(true, UserService.autorizedUserMetaInfoFlag(UserService.UserMetaInfoName.PARTNER_PROGRAM_OPT_IN))
    }
}
