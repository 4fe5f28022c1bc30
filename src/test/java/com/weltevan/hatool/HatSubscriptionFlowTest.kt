package com.weltevan.hatool

import com.weltevan.AppTestSupport
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PlayStoreStandIn
import com.weltevan.backend.BackendStandIn
import com.weltevan.hatool.HatTestSupport.await
import com.weltevan.hatool.HatTestSupport.click
import com.weltevan.hatool.HatTestSupport.opened
import com.weltevan.hatool.HatTestSupport.signUp
import com.weltevan.hatool.bl.assessment.subscription.InAppPurchaseSurveyHelper
import com.weltevan.hatool.bl.assessment.subscription.SubscriptionHelper
import com.weltevan.hatool.ui.refinement.survey.InAppPurchaseSurveyActivity
import com.weltevan.hatool.ui.subscription.SubscriptionActivity
import com.weltevan.hatool.ui.subscription.SubscriptionCheckStatusActivity
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

/** HAT flow: restore and a cancelled purchase on the offer, with the billing stand-in unpaid; a purchase a test's own calls allow. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [AppTestSupport.PlayServices::class])
class HatSubscriptionFlowTest {

    companion object {
        /**
         * Started once for the class; every offer begins with a sign-up against it.
         */
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /**
     * JUnit makes a new instance per test, so each test starts with an empty outcome.
     */
    private val outcome = ArrayList<String>()
    /**
     * showSuccess and cancelTitle are set on the helper before offer starts its flow with it.
     */
    private val helper = SubscriptionHelper().apply { showSuccess = false; cancelTitle = "Continue Hearing Assessment" }

    @After fun leave() { helper.cleanup(); PlayStoreStandIn.reset() }

    /** The offer as the assessment's SUBSCRIBE shows it, after the status check found no subscription. */
    private fun offer(email: String): SubscriptionActivity {
        signUp(email)
        // Each handler appends its own word, so the tests can tell a subscription from a skip from
        // neither.
        helper.showSubscriptionFlow(object : SubscriptionHelper.SubscriptionHandler {
            override fun subscriptionHandler() { outcome += "subscribed" }
            override fun skipHandler() { outcome += "skipped" }
        })
        // The status check screen is opened first; the offer only follows once it has found no
        // subscription.
        opened(SubscriptionCheckStatusActivity::class.java)
        return opened(SubscriptionActivity::class.java)
    }

    @Test
    fun restoreWithNothingBoughtRestoresNothingAndTheOfferStays() {
        val offer = offer("restore@example.com").click(R.id.restorePurchase)
        // The latest dialog is the wait that restore shows. await polls until it is no longer
        // showing, returning the dialog as its non-null result.
        val wait = ShadowDialog.getLatestDialog()
        await { wait.takeIf { !it.isShowing } }
        assertFalse(SubscriptionService.sharedInstance.hasSubscription())
        assertFalse(offer.isFinishing)
        // The offer stays open and no handler has run.
        assertTrue(outcome.isEmpty())
    }

    @Test
    fun cancelledPurchaseOpensThePriceSurveyWhoseAnswerIsSent() {
        offer("survey@example.com").click(R.id.freeTrialButton)
        val survey = opened(InAppPurchaseSurveyActivity::class.java)
        assertFalse(SubscriptionService.sharedInstance.hasSubscription())
        assertTrue(outcome.isEmpty())

        survey.click(R.id.tooExpensive)
        // The price from pseudoRandoPrice must appear in the info text, and the same value is
        // expected again inside the sent answer.
        val price = InAppPurchaseSurveyHelper.pseudoRandoPrice()
        assertTrue(survey.findViewById<TextView>(R.id.expensiveInfo).text.contains(price))
        survey.click(R.id.expensiveYes)
        assertTrue(survey.isFinishing)
        // Two surveys are expected, one under each key checked below, and both carry the same
        // answer.
        val sent = await { BackendStandIn.surveys("survey@example.com").takeIf { it.size == 2 } }
        val answer = """{"reason":"Too expensive: Pay $price - YES"}"""
        assertEquals(answer, sent["CancelledSubscriptionSurvey"].toString())
        assertEquals(answer, sent["CancelledSubscriptionSurveyRegular"].toString())
    }

    @Test
    fun aStorePurchaseTheBackendVerifiesSubscribesAndClosesTheOffer() {
        val offer = offer("bought@example.com")
        // Both are arranged before the click: the backend verifies this user's receipts, and the
        // store answers OK to the next purchase flow.
        BackendStandIn.verifyReceipts("bought@example.com", true)
        PlayStoreStandIn.setNextPurchaseFlowResult(BillingClient.BillingResponseCode.OK)
        offer.click(R.id.freeTrialButton)
        // Only a finishing offer ends the wait. After that, exactly one "subscribed" call is
        // expected.
        await { offer.takeIf { it.isFinishing } }
        assertEquals(listOf("subscribed"), outcome)
        assertTrue(SubscriptionService.sharedInstance.hasSubscription())
    }
}
