/*
 * Adds headers to each request OkHttp sends through it and reacts to forbidden responses. It
 * attaches a bearer token from UserService except on the login and user-creation POSTs, adds the
 * application's User-Agent, proceeds, and calls logout when the response code equals
 * HPSErrorCode.FORBIDDEN's value. The response is returned unchanged in every case.
 */
package com.weltevan.toolbox.di.modules

import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.HPSErrorCode
import com.weltevan.toolbox.util.Logger
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HttpInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()
        // Request customization: add request headers
        val requestBuilder: okhttp3.Request.Builder = original.newBuilder()
        val token: String? = UserService.token
        // Both method and path must match to skip the token: a GET to a URL ending "/users/" still
        // gets it.
        if (!(original.method() == "POST" && original.url().toString().endsWith("/auth/login/")) &&
            !(original.method() == "POST" && original.url().toString().endsWith("/users/"))) {
            // With no token the request goes out without an Authorization header.
            if (token != null) {
                requestBuilder.addHeader("Authorization", "Bearer $token")
            }
        } else {
            Logger.d(TAG, "Login / CreateUser should not need token")
        }
        requestBuilder.addHeader(
            "User-Agent",
            ToolApplication.app!!.userAgent
        )

        val request: Request = requestBuilder.build()
        val resp: Response = chain.proceed(request)
        if (resp.code() == HPSErrorCode.FORBIDDEN.value) {
            Logger.e(TAG, "Forbidden (invalid credentials), Need logout")
            // The safe call skips logout when the application reference is null.
            ToolApplication.app?.logout()
        }
        return resp
    }

    companion object {
        const val TAG = "HttpInterceptor"
    }
}
