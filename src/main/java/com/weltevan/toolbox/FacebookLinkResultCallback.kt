/*
 * Turns the server's reply to a Facebook link request into tracking, logging and a (success,
 * error) completion call. A non-null user counts as success whatever the exception holds.
 * Otherwise the exception's message, or "Unknown" when there is none, becomes the reported error.
 */
package com.weltevan.toolbox

import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.hpsclient.UserServiceErrorType
import com.weltevan.toolbox.hpsclient.tracking.facebook.FacebookIntegrationTracking
import com.weltevan.toolbox.model.User
import com.weltevan.toolbox.util.Logger

internal class FacebookLinkResultCallback(
    private val completion: (Boolean, UserServiceError?) -> Unit
) : (User?, Exception?) -> Unit {
    override fun invoke(user: User?, e: Exception?) {
        if (user != null) {
            Logger.d("UserService","Linking to Facebook... Done")
            FacebookIntegrationTracking(FacebookIntegrationTracking.Event.LINKING_SUCCESS).track()
            // Authorization data is refreshed from the returned user before completion(true, null)
            // runs, so the update is done by the time the caller hears of success.
            UserService.updateAuthorizationDataForUser(user)
            completion(true, null)
        } else {
            val errorMessage = e?.message ?: "Unknown"
            FacebookIntegrationTracking(FacebookIntegrationTracking.Event.LINKING_FAILED, Exception(errorMessage)).track()
            Logger.e("UserService","Linking to Facebook... Failed: $errorMessage")
            // Every failure is reported as UNKNOWN. For example, a null exception yields the
            // message "Unknown".
            completion(false, UserServiceError(UserServiceErrorType.UNKNOWN, errorMessage))
        }
    }

}
