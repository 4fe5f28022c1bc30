/*
 * Handles the server reply to a phone verification code. An HttpException whose code equals
 * HPSErrorCode.CONFLICT becomes WRONG_VERIFICATION_CODE, and any other exception becomes UNKNOWN.
 * On success, UserService.cachedPhoneNumber is promoted to the verified phone: it is set on the
 * authorized user, stored in UserService and saved, then the cache is cleared.
 */
package com.weltevan.toolbox

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.weltevan.toolbox.hpsclient.HPSErrorCode
import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.hpsclient.UserServiceErrorType

internal class PhoneVerificationCallback(
    private val completion: ((UserServiceError?) -> Unit)?
) : (Exception?) -> Unit {
    override fun invoke(throwable: Exception?) {
        if (throwable != null) {
            if ((throwable as? HttpException)?.code() == HPSErrorCode.CONFLICT.value) {
                completion?.invoke(UserServiceError(UserServiceErrorType.WRONG_VERIFICATION_CODE))
            } else {
                completion?.invoke(UserServiceError(UserServiceErrorType.UNKNOWN, throwable.localizedMessage))
            }
        } else {
            UserService.isPhoneNumberVerified = true
            val authenticatedUser = UserService.authorizedUser
            authenticatedUser?.phone = UserService.cachedPhoneNumber
            UserService.authorizedUserPhone = UserService.cachedPhoneNumber
            UserService.saveValue(
                UserService.cachedPhoneNumber!!,
                "HPSClient_PhoneKey"
            )
            UserService.saveBoolValue(true, "HPSClient_PhoneVerifiedKey")
            // The cache is cleared only after every step above has read it.
            UserService.cachedPhoneNumber = null
            completion?.invoke(null)
        }
    }

}
