/*
 * Receives the (token, error) result of the Facebook token request and either sends the token to
 * the server or reports the outcome. A token with no error starts the server link, and
 * FacebookLinkResultCallback handles the server's reply with the same completion. An error without
 * a token is tracked, logged and reported as a failure.
 */
package com.weltevan.toolbox

import com.weltevan.toolbox.hpsclient.FacebookLinkRequest
import com.weltevan.toolbox.hpsclient.UserAPI
import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.hpsclient.UserServiceErrorType
import com.weltevan.toolbox.hpsclient.tracking.facebook.FacebookIntegrationTracking
import com.weltevan.toolbox.util.Logger

internal class LinkFacebookCallback(
    private val completion: (Boolean, UserServiceError?) -> Unit
) : (String?, UserServiceError?) -> Unit {
    override fun invoke(accessToken: String?, error: UserServiceError?) {
        if (accessToken != null && error == null) {
            val request = FacebookLinkRequest()
            request.fbToken = accessToken
            UserAPI.linkMyFacebook(request, FacebookLinkResultCallback(completion))
        } else if (accessToken == null && error != null) {
            FacebookIntegrationTracking(FacebookIntegrationTracking.Event.LINKING_FAILED, Exception(error.errorMessage)).track()
            Logger.e("UserService", "Linking to Facebook... Failed: ${error.errorMessage}")
            // The incoming error type is dropped; only its message is copied into an UNKNOWN
            // error.
            val serviceError = UserServiceError(UserServiceErrorType.UNKNOWN, error.errorMessage)
            completion(false, serviceError)
        } else {
            // No token and no error: the user dismissed the Facebook dialog
            Logger.d("UserService", "Linking to Facebook... Skipped: user cancelled")
            completion(false, UserServiceError(UserServiceErrorType.USER_CANCELLED))
        }
    }
}
