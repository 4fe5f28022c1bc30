/*
 * Handles the result of a password change. On success the new password is stored as both the user
 * password and the SIP password, a user-updated event is posted on the bus, and completion gets
 * null. On failure completion gets an UNKNOWN error carrying the exception's message.
 */
package com.weltevan.toolbox

import com.weltevan.toolbox.event.LoginEvent
import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.hpsclient.UserServiceErrorType
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger

internal class PasswordChangeCallback(
    private val newPassword: String,
    private val completion: ((UserServiceError?) -> Unit)?
) : (Exception?) -> Unit {
    override fun invoke(throwable: Exception?) {
        if (throwable == null) {
            Logger.d("UserService","Changing password... Done")
            UserService.authorizedUserPassword = newPassword
            UserService.authorizedUserSipPassword = newPassword
            // Posted only after both passwords are set, so subscribers are notified once the new
            // values are in place.
            BusProvider.getBus().post(LoginEvent.UserDidUpdateNotification)
            completion?.invoke(null)
        } else {
            Logger.e("UserService", "Changing password... Failed: ${throwable.localizedMessage}")
            completion?.invoke(UserServiceError(UserServiceErrorType.UNKNOWN, throwable.localizedMessage))
        }
    }
}
