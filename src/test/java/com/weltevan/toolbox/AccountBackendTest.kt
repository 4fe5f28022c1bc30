package com.weltevan.toolbox

import com.weltevan.AppTestSupport
import com.weltevan.toolbox.UserService.UserMetaInfoName
import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.hpsclient.UserServiceErrorType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sign-in through the app's Dagger graph (AppComponent -> Retrofit -> UserService) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ToolboxTestApplication::class)
class AccountBackendTest {

    private val api get() = ToolApplication.app.applicationComponent.api()
    private val retrofit get() = ToolApplication.app.applicationComponent.retrofit()

    /** Starts a call and runs the main looper until its callback has delivered the outcome. */
    private fun await(start: ((Any) -> Unit) -> Unit): Any {
        // The callback only stores its argument; AppTestSupport.await(0) waits until outcome is
        // non-null and returns it.
        var outcome: Any? = null
        start { outcome = it }
        return AppTestSupport.await(0) { outcome }
    }

    private fun auth(done: (Any) -> Unit) = object : UserService.AuthResponse {
        override fun onSuccess() = done("ok")
        override fun onFailed(error: UserServiceError) = done(error)
    }

    @Test
    fun signUpLogInKeepMetaInfoAndRefuseWrongPassword() {
        val email = "grace@example.com"
        assertEquals("ok", await { UserService.registerWithEmail(email, "cobol59", "Grace", "Hopper", api, retrofit, auth(it)) })
        // The update's callback argument is mapped to "ok" when it is null, so await still
        // receives a non-null outcome.
        assertEquals("ok", await { done -> UserService.updateAuthorizedUserMetaInfo(UserMetaInfoName.AGE, "42") { done(it ?: "ok") } })

        // The cast requires the wrong password to come back as an error, and its type must be
        // INVALID_CREDENTIALS.
        val refused = await { UserService.loginWithEmail(email, "cobol60", api, retrofit, auth(it)) } as UserServiceError
        assertEquals(UserServiceErrorType.INVALID_CREDENTIALS, refused.type)

        // A new login replaces the meta infos held locally with those the backend returns.
        UserService.authorizedUserMetaInfoDict = HashMap()
        // The local dict was cleared just before, so the AGE value of 42 read next must have come
        // back with the login.
        assertEquals("ok", await { UserService.loginWithEmail(email, "cobol59", api, retrofit, auth(it)) })
        assertEquals("42", UserService.autorizedUserMetaInfoValue(UserMetaInfoName.AGE))
        assertEquals("Grace", UserService.authorizedUser!!.firstName)
    }
}
