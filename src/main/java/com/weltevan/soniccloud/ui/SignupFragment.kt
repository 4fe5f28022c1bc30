package com.weltevan.soniccloud.ui

import android.os.Bundle
import com.weltevan.soniccloud.ui.view.SignupView
import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.hpsclient.UserServiceErrorType

/**
 * Base for the signup step screens. On activity creation each step registers itself with the host
 * activity's signupPresenter as the SignupView, so the currently attached step receives the start,
 * success and failure callbacks of the signup request. Every method casts activity to
 * OnboardingActivity, so hosting these fragments in any other activity throws ClassCastException.
 */
abstract class SignupFragment : OnboardingBaseFragment(), SignupView {
    enum class RegistrationStep {
        NAME, EMAIL, PASSWORD
    }

    /**
     * Registration needs the host activity to exist, so it happens here rather than at
     * construction; subclasses call super first and then register their own step view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as OnboardingActivity).signupPresenter.setSignupView(this)
    }

    override fun startSignUp() {
        // Pairs with the endWait calls in signUpSuccess and signUpFailed.
        application.startWait(activity)
    }

    override fun signUpSuccess() {
        application.endWait()
        (activity as OnboardingActivity).showInitialScreenAnimated(false)
    }

    override fun signUpFailed(error: UserServiceError) {
        // The failure callback can arrive after the fragment has been detached, when activity is
        // null and the casts below would fail.
        if (activity == null) {
            return
        }
        application.endWait()
        when (error.type) {
            UserServiceErrorType.EMAIL_ALREADY_IN_USE -> {
                // Steps back one screen before alerting, so the alert is shown on the screen the
                // user returns to.
                val hostActivity = activity as OnboardingActivity
                hostActivity.onBack()
                application.alertError(hostActivity,
                    "User with this email already exists.")
            }
            // Only these two types show the service's own message; every other type gets the
            // generic text.
            UserServiceErrorType.UNKNOWN, UserServiceErrorType.NO_CONNECTION -> application.alertError(
                activity, error.errorMessage)
            else -> application.alertError(activity, "Try again later.")
        }
    }

    fun signUp() {
        (activity as OnboardingActivity).signupPresenter.signUp()
    }

    fun screenTo(step: RegistrationStep) {
        val hostActivity = activity as OnboardingActivity
        // The when is exhaustive over the three steps, so adding a RegistrationStep constant needs
        // a branch here.
        when (step) {
            RegistrationStep.EMAIL -> hostActivity.switchToEmailFragment()
            RegistrationStep.NAME -> hostActivity.switchToNameFragment()
            RegistrationStep.PASSWORD -> hostActivity.switchToPasswordFragment()
        }
    }
}
