package com.weltevan.toolbox

import android.os.Looper
import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.hpsclient.UserServiceErrorType
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@Config(application = ToolboxTestApplication::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class UserServiceTest {

    private val component get() = ToolApplication.app.applicationComponent

    /** Runs the main looper until the backend's answer has been delivered there. */
    private fun <T> await(result: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no answer from the backend stand-in")
    }

    private fun register(email: String, password: String): Any {
        var outcome: Any? = null
        UserService.registerWithEmail(email, password, "Ada", "Lovelace", component.api(), component.retrofit(),
            object : UserService.AuthResponse {
                override fun onSuccess() { outcome = true }
                override fun onFailed(error: UserServiceError) { outcome = error }
            })
        return await { outcome }
    }

    @Test
    fun registrationSignsInAndAnEmailCanOnlyRegisterOnce() {
        assertEquals(true, register("ada@toolbox.example", "secret1"))
        assertEquals("ada@toolbox.example", UserService.authorizedUserEmail)
        assertNotNull(UserService.authorizedUserID)
        assertTrue(UserService.isAuthorized == true)
        // The backend answers "not subscribed" and nothing may pass the subscription check.
        await { if (SubscriptionService.sharedInstance.subscriptionStatus == com.weltevan.toolbox.model.Subscription.Status.EMPTY) null else true }
        assertFalse(SubscriptionService.sharedInstance.isSubscribed())

        var changed: Any? = null
        UserService.changeCurrentPassword("secret1", "secret2") { changed = it ?: "ok" }
        assertEquals("ok", await { changed })

        val again = register("ada@toolbox.example", "other") as UserServiceError
        assertEquals(UserServiceErrorType.EMAIL_ALREADY_IN_USE, again.type)
    }
}
