/*
 * Adapts the Facebook SDK login callback into a single (accessToken, error) completion, logging
 * and tracking each outcome first. Success passes the token string with a null error. Cancel
 * passes (null, null), and an SDK error passes null with an UNKNOWN error. Callers tell a cancel
 * from a failure only by whether the error is null.
 */
package com.weltevan.toolbox

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.hpsclient.UserServiceErrorType
import com.weltevan.toolbox.hpsclient.tracking.facebook.FacebookIntegrationTracking
import com.weltevan.toolbox.util.Logger

internal class FacebookTokenCallback(
    private val completion: (accessToken: String?, error: UserServiceError?) -> Unit
) : FacebookCallback<LoginResult> {
    override fun onSuccess(loginResult: LoginResult) {
        Logger.d("UserService","Getting Facebook token... Done")
        FacebookIntegrationTracking(FacebookIntegrationTracking.Event.PERMISSION_REQUEST_SUCCESS).track()
        completion(loginResult.accessToken.token, null)
    }

    override fun onCancel() {
        Logger.d("UserService","Getting Facebook token... Skipped: cancelled by user")
        FacebookIntegrationTracking(FacebookIntegrationTracking.Event.PERMISSION_REQUEST_CANCELLED).track()
        // Cancel and error both log out of the Facebook LoginManager before completing, which
        // clears the SDK login for the next attempt.
        LoginManager.getInstance().logOut()
        completion(null, null)
    }

    override fun onError(exception: FacebookException) {
        Logger.e("UserService","Getting Facebook token... Failed: ${exception.message}")
        FacebookIntegrationTracking(FacebookIntegrationTracking.Event.PERMISSION_REQUEST_FAILED, exception).track()
        LoginManager.getInstance().logOut()
        // A null exception message falls back to "Login failed".
        completion(null, UserServiceError(UserServiceErrorType.UNKNOWN, exception.message ?: "Login failed"))
    }
}
