/*
 * Maps the reply to a verification code request into a UserServiceError for completion. An
 * HttpException with code HPSErrorCode.CONFLICT becomes PHONE_NUMBER_ALREADY_VERIFIED, any other
 * exception becomes UNKNOWN with its message, and success gives null. No UserService state is
 * changed here.
 */
package com.weltevan.toolbox

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.weltevan.toolbox.hpsclient.HPSErrorCode
import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.hpsclient.UserServiceErrorType

internal class VerificationCodeCallback(
    private val completion: ((UserServiceError?) -> Unit)?
) : (Exception?) -> Unit {
    override fun invoke(throwable: Exception?) {
        if (throwable != null) {
            if ((throwable as? HttpException)?.code() == HPSErrorCode.CONFLICT.value) {
                completion?.invoke(UserServiceError(UserServiceErrorType.PHONE_NUMBER_ALREADY_VERIFIED))
            } else {
                // A null localized message is passed on as an empty string.
                completion?.invoke(UserServiceError(UserServiceErrorType.UNKNOWN, throwable.localizedMessage ?: ""))
            }
        } else {
            completion?.invoke(null)
        }
    }
}
