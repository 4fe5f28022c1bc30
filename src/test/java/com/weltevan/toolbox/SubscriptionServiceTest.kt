package com.weltevan.toolbox

import android.os.Looper
import com.weltevan.toolbox.hpsclient.UserServiceError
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@Config(application = ToolboxTestApplication::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class SubscriptionServiceTest {

    private fun <T> await(result: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no answer")
    }

    @Test
    fun aPurchaseTheStoreDoesNotCompleteLeavesTheUserUnsubscribed() {
        val component = ToolApplication.app.applicationComponent
        var signedIn: Any? = null
        UserService.registerWithEmail("subscriber@toolbox.example", "secret1", "Grace", "Hopper", component.api(), component.retrofit(),
            object : UserService.AuthResponse {
                override fun onSuccess() { signedIn = true }
                override fun onFailed(error: UserServiceError) { signedIn = error }
            })
        assertEquals(true, await { signedIn })

        InAppManager.initBilling(ToolApplication.app)
        val activity = Robolectric.buildActivity(SubscriptionPolicyActivity::class.java).setup().get()
        var outcome: Any? = null
        SubscriptionService.sharedInstance.buySubscription(activity) { outcome = it ?: "bought" }

        assertEquals(SubscriptionServiceError.PurchaseCancelled, await { outcome })
        assertFalse(SubscriptionService.sharedInstance.isSubscribed())
    }
}
