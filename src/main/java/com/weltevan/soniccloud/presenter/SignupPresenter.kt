/*
 * Contract for a signup flow in which separate views collect the email, password and name, each
 * with its own validate call. It also holds a partner-program opt-in flag whose getter may return
 * null, and signUp completes the flow.
 */
package com.weltevan.soniccloud.presenter

import com.weltevan.soniccloud.ui.view.SignupEmailView
import com.weltevan.soniccloud.ui.view.SignupNameView
import com.weltevan.soniccloud.ui.view.SignupPasswordView
import com.weltevan.soniccloud.ui.view.SignupView

interface SignupPresenter {
    fun setSignupView(view: SignupView)
    fun setEmailView(view: SignupEmailView)
    fun setPasswordView(view: SignupPasswordView)
    fun setNameView(view: SignupNameView)
    fun getPartnerProgramOptIn(): Boolean?
    fun setPartnerProgramOptIn(partnerProgramOptIn: Boolean)
    fun signUp()
    fun validateEmail(email: String)
    fun validatePassword(password: String)
    fun validateName(firstName: String, lastName: String)
}
