/*
 * Passes the re-login check straight to UserService.reLogin with the injected Api and Retrofit. It
 * takes no view and reports nothing back to its caller.
 */
package com.weltevan.soniccloud.presenter

import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.api.Api
import javax.inject.Inject
import retrofit2.Retrofit

class OnboardingPresenterImpl @Inject constructor(
        val retrofit: Retrofit,
        val api: Api) : OnboardingPresenter {
    override fun checkIfNeedReLogin() {
        UserService.reLogin(api, retrofit)
    }
}
