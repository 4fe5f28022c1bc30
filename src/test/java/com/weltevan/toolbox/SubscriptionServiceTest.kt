/*
 * Starts a subscription purchase for a signed-in user and checks what happens when the store does
 * not complete it. Billing is set up first, then buySubscription runs from the subscription policy
 * screen. The callback must report PurchaseCancelled, and the service must still count the user as
 * not subscribed.
 */
package com.weltevan.toolbox

import com.weltevan.AppTestSupport.await
import com.weltevan.AppTestSupport.signIn
import com.weltevan.toolbox.hpsclient.subscription.InAppManager
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionServiceError
import com.weltevan.toolbox.ui.SubscriptionPolicyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@Config(application = ToolboxTestApplication::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class SubscriptionServiceTest {

    @Test
    fun aPurchaseTheStoreDoesNotCompleteLeavesTheUserUnsubscribed() {
        signIn("subscriber@toolbox.example")

        InAppManager.initBilling(ToolApplication.app)
        val activity = Robolectric.buildActivity(SubscriptionPolicyActivity::class.java).setup().get()
        var outcome: Any? = null
        // The callback gets an error, or null on success; null is turned into "bought" so a
        // success can be told apart from the still-null outcome.
        SubscriptionService.sharedInstance.buySubscription(activity) { outcome = it ?: "bought" }

        assertEquals(SubscriptionServiceError.PurchaseCancelled, await(0) { outcome })
        assertFalse(SubscriptionService.sharedInstance.isSubscribed())
    }
}
