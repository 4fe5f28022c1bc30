/*
 * Contract for triggering a re-login check during onboarding.
 */
package com.weltevan.soniccloud.presenter

interface OnboardingPresenter {
    fun checkIfNeedReLogin()
}
