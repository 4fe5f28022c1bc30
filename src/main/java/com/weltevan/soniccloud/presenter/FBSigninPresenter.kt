/*
 * Contract for signing in with a Facebook access token and reporting to a view.
 */
package com.weltevan.soniccloud.presenter

import com.facebook.AccessToken
import com.weltevan.soniccloud.ui.view.FBSigninView

interface FBSigninPresenter {
    fun setSigninView(view: FBSigninView)
    fun signInWithFacebook(token: AccessToken)
}
