/*
 * Runs email sign-in and password reset for a SigninView. It checks input locally before calling
 * UserService and passes each callback result on to the view. The view must be set first, and
 * signIn reads the email and password from the view instead of taking them as arguments.
 */
package com.weltevan.soniccloud.presenter

import com.weltevan.soniccloud.ui.view.SigninView
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.api.Api
import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.hpsclient.UserServiceErrorType
import com.weltevan.toolbox.util.ValidationHelper
import javax.inject.Inject
import retrofit2.Retrofit

class SigninPresenterImpl @Inject constructor(val retrofit: Retrofit, val api: Api): SigninPresenter {

    lateinit var view: SigninView

    override fun setSigninView(view: SigninView) {
        this.view = view
    }

    override fun resetPassword(email: String) {

        // The trimmed address is both validated and sent, so spaces around the input never reach
        // the server. An invalid address returns before startResetPassword, so the view sees only
        // the failure.
        if (!ValidationHelper.validateEmail(email.trim())) {
            view.resetPasswordFailed("Please enter valid email")
            return
        }

        view.startResetPassword()
        UserService.resetPassword(email.trim(), api, retrofit, object: UserService.AuthResponse {
            override fun onSuccess() {
                view.resetPasswordSuccess()
            }

            override fun onFailed(error: UserServiceError) {
                view.resetPasswordFailed(error.errorMessage)
            }
        })
    }

    override fun signIn() {
        // Only emptiness is checked: " a@b " passes once trimmed, while an all-space email fails.
        // The email must be non-null, or !! throws.
        if (view.email!!.trim().length > 0 && view.password.length > 0) {
            view.startLogin()
            UserService.loginWithEmail(view.email!!.trim(), view.password, api, retrofit, object: UserService.AuthResponse {
                override fun onSuccess() {
                    view.loginSuccess()
                }

                override fun onFailed(error: UserServiceError) {
                    // For a lost connection errorMessage is shown; every other failure shows the
                    // message field instead.
                    if (error.type == UserServiceErrorType.NO_CONNECTION) {
                        view.loginFailed(error.errorMessage)
                    } else {
                        view.loginFailed(error.message)
                    }
                }
            })
        } else {
            view.loginFailed("Please enter valid email and password")
        }
    }
}
