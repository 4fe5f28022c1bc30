package com.weltevan.toolbox

import com.weltevan.AppTestSupport.await
import com.weltevan.AppTestSupport.signUp
import com.weltevan.AppTestSupport.until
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@Config(application = ToolboxTestApplication::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class UserServiceTest {

    @Test
    fun registrationSignsInAndAnEmailCanOnlyRegisterOnce() {
        // signUp returns true on success; on a failure it returns the error itself, which the last
        // step relies on.
        assertEquals(true, signUp("ada@toolbox.example", "secret1"))
        assertEquals("ada@toolbox.example", UserService.authorizedUserEmail)
        assertNotNull(UserService.authorizedUserID)
        assertTrue(UserService.isAuthorized == true)
        // The backend answers "not subscribed" and nothing may pass the subscription check.
        until(0) { SubscriptionService.sharedInstance.subscriptionStatus != com.weltevan.toolbox.model.Subscription.Status.EMPTY }
        // Asked only after the status has left EMPTY, so the answer rests on the backend's reply
        // and not on the starting state.
        assertFalse(SubscriptionService.sharedInstance.isSubscribed())

        var changed: Any? = null
        // The callback gets null on success; null becomes "ok" so await can tell a finished change
        // from the unset value.
        UserService.changeCurrentPassword("secret1", "secret2") { changed = it ?: "ok" }
        assertEquals("ok", await(0) { changed })

        // The first sign-up already registered this email, so the second one must return a
        // UserServiceError; the cast fails the test on any other answer.
        val again = signUp("ada@toolbox.example", "other") as UserServiceError
        assertEquals(UserServiceErrorType.EMAIL_ALREADY_IN_USE, again.type)
    }
}
