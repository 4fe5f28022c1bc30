/*
 * OkHttp calls authenticate on a 401 response; this re-logs in and retries the request with a
 * fresh bearer token. A retry happens only when a token, user ID and email are all stored and the
 * request is not a login, registration or password POST. The call blocks the OkHttp thread until
 * UserService.reLogin invokes its callback, then reads the updated UserService.token.
 */
package com.weltevan.toolbox

import com.weltevan.toolbox.util.Logger

import java.util.concurrent.CountDownLatch

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator : Authenticator {

    companion object {
        private const val TAG = "TokenAuthenticator"
    }

    override fun authenticate(route: Route?, response: Response?): Request? {
        Logger.e(TAG, "authenticate $response")

        val app = ToolApplication.app
        val api = app.applicationComponent.api()
        val retrofit = app.applicationComponent.retrofit()
        if (!UserService.token.isNullOrEmpty()) {
            if (!UserService.authorizedUserID.isNullOrEmpty()) {
                if (!UserService.authorizedUserEmail.isNullOrEmpty()) {
                    val request = response?.request() ?: return null
                    // login, register and password requests are not retried, otherwise we would be stuck in a loop
                    if (request.method().equals("POST") && request.url().toString().endsWith("/auth/login/")) {
                        return null
                    }
                    if (request.method().equals("POST") && request.url().toString().endsWith("/users/")) {
                        return null
                    }
                    if (request.method().equals("POST") && request.url().toString().endsWith("/user/password/")) {
                        return null
                    }
                    // The latch turns the callback-based reLogin into a blocking wait; returning
                    // before countDown would send the old token.
                    val latch = CountDownLatch(1)
                    UserService.reLogin(api, retrofit) {
                        latch.countDown()
                    }
                    latch.await()
                    Logger.d(TAG, "reLogin finished")
                    return response.request().newBuilder().header("Authorization", "Bearer ${UserService.token}").build()
                }
            }
        }
        // Returning null tells OkHttp to give up and deliver the failing response.
        return null
    }
}
