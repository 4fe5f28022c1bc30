/*
 * Exchanges a Facebook access token for a session through UserService and reports the outcome to
 * an FBSigninView. setSigninView must be called before signInWithFacebook, because the view is a
 * lateinit field read at the very start of sign-in. When the login also registers a new account,
 * the presenter first writes an empty partner-program opt-in setting and tells the view only after
 * that write ends, whether or not it failed.
 */
package com.weltevan.soniccloud.presenter

import com.facebook.AccessToken
import com.weltevan.soniccloud.ui.view.FBSigninView
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.api.Api
import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.hpsclient.tracking.PartnerProgramTracking
import com.weltevan.toolbox.util.Logger
import javax.inject.Inject
import retrofit2.Retrofit

class FBSigninPresenterImpl @Inject constructor(val retrofit: Retrofit, val api: Api): FBSigninPresenter {

    companion object {
        const val TAG = "FBSigninPresenterImpl"
    }

    /**
     * Unset until setSigninView runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fbSigninView: FBSigninView

    override fun setSigninView(view: FBSigninView) {
        fbSigninView = view
    }

    override fun signInWithFacebook(token: AccessToken) {
        fbSigninView.startFBLogin()
        UserService.loginWithFacebook(token, api, retrofit, object: UserService.FacebookAuthResponse {
            override fun onSuccess(withRegistration: Boolean) {
                // Success is reported from inside the metadata callback, so the view waits for the
                // opt-in write to finish. A failed write is logged and tracked but still ends as a
                // successful login.
                if (withRegistration) {
                    // set empty setting on first login with partner program
                    UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.PARTNER_PROGRAM_OPT_IN, null, { error ->
                        if (error != null) {
                            Logger.e(TAG, "Performing post registration actions... Setting partner program opt-in value failed: empty flag setting failure ${error.localizedMessage}")
                            PartnerProgramTracking(PartnerProgramTracking.Event.OPT_IN_FAILED, PartnerProgramTracking.Position.Registration, error.localizedMessage).track()
                        } else {
                            Logger.d(TAG, "Performing post registration actions... Setting partner program opt-in value finished: empty flag has been set (FB registration)")
                        }
                        fbSigninView.fbLoginSuccess(withRegistration)
                    })
                } else {
                    fbSigninView.fbLoginSuccess(withRegistration)
                }
            }

            override fun onFailed(error: UserServiceError) {
                // A missing email is recognised only by this exact message text and gets its own
                // view path; any other error passes its message through.
                if(error.message == "No Email") {
                    fbSigninView.loginWithNoEmail()
                } else {
                    fbSigninView.fbLoginFailed(error.message)
                }
            }
        })
    }
}
