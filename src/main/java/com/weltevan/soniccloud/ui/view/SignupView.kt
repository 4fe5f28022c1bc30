/*
 * Receives sign-up start, success, and failure carrying a typed user-service error.
 */
package com.weltevan.soniccloud.ui.view

import com.weltevan.toolbox.hpsclient.UserServiceError

interface SignupView {
    fun startSignUp()
    fun signUpSuccess()
    fun signUpFailed(error: UserServiceError)
}
