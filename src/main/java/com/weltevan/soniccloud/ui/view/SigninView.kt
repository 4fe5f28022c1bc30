/*
 * Contract for a sign-in screen that supplies the typed credentials and receives login and
 * password-reset results.
 */
package com.weltevan.soniccloud.ui.view

interface SigninView {
    val email: String
    val password: String
    fun startLogin()
    fun loginSuccess()
    fun loginFailed(reason: String)
    fun startResetPassword()
    fun resetPasswordSuccess()
    fun resetPasswordFailed(reason: String)
}
