/*
 * Contract for email sign-in and password reset driven through a SigninView.
 */
package com.weltevan.soniccloud.presenter

import com.weltevan.soniccloud.ui.view.SigninView

interface SigninPresenter {
    fun setSigninView(view: SigninView)
    fun resetPassword(email: String)
    fun signIn()
}
