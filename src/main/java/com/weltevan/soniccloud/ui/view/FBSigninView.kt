/*
 * Callbacks a Facebook sign-in screen implements for login progress and outcome.
 */
package com.weltevan.soniccloud.ui.view

interface FBSigninView {
    fun loginWithNoEmail()
    fun startFBLogin()
    fun fbLoginSuccess(withRegistration: Boolean)
    fun fbLoginFailed(reason: String)
}
