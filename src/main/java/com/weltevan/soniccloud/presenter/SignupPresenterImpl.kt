/*
 * Runs a three-step signup form. Each step view is registered through its setter, and its fields
 * are checked one rule at a time: the view gets either a success call or the message of the first
 * rule that fails. signUp reads email, password and names back from those step views, so every
 * setter, including setSignupView, must be called first, or the lateinit access throws. After
 * registration succeeds, the stored partner-program opt-in flag is written to the user's meta
 * info, and the outcome is logged and tracked. Only then is the signup view notified; registration
 * failures go straight to that view.
 */
package com.weltevan.soniccloud.presenter

import com.weltevan.soniccloud.ui.view.SignupEmailView
import com.weltevan.soniccloud.ui.view.SignupNameView
import com.weltevan.soniccloud.ui.view.SignupPasswordView
import com.weltevan.soniccloud.ui.view.SignupView
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.api.Api
import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.hpsclient.tracking.PartnerProgramTracking
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.ValidationHelper
import retrofit2.Retrofit
import javax.inject.Inject

class SignupPresenterImpl @Inject
constructor(private val retrofit: Retrofit, private val api: Api) : SignupPresenter {

    // Holds the opt-in choice until registration succeeds; it starts as false, so false is sent
    // unless the setter was called.
    private var partnerProgramOptIn = false

    override fun getPartnerProgramOptIn(): Boolean? = partnerProgramOptIn

    override fun setPartnerProgramOptIn(partnerProgramOptIn: Boolean) {
        this.partnerProgramOptIn = partnerProgramOptIn
    }

    lateinit var view: SignupView

    private lateinit var signUpEmailView: SignupEmailView
    private lateinit var signUpPasswordView: SignupPasswordView
    private lateinit var signUpNameView: SignupNameView

    override fun setEmailView(view: SignupEmailView) {
        this.signUpEmailView = view
    }

    override fun setPasswordView(view: SignupPasswordView) {
        this.signUpPasswordView = view
    }

    override fun setNameView(view: SignupNameView) {
        this.signUpNameView = view
    }

    override fun setSignupView(view: SignupView) {
        this.view = view
    }

    // The first name is checked before the last name and the method stops at the first empty one,
    // so at most one callback fires per call. Only isEmpty is tested, so a name of spaces passes.
    override fun validateName(firstName: String, lastName: String) {
        if (firstName.isEmpty()) {
            signUpNameView.validateFirstNameFailed("Please enter your first name")
            return
        }
        if (lastName.isEmpty()) {
            signUpNameView.validateLastNameFailed("Please enter your last name")
            return
        }
        signUpNameView.validateNameSuccess()
    }

    override fun validateEmail(email: String) {
        if (!ValidationHelper.validateEmail(email)) {
            signUpEmailView.validateEmailFailed("Please enter valid email")
            return
        }
        signUpEmailView.validateEmailSuccess()
    }

    // The empty case is tested first so that an empty password gets its own message rather than
    // the one for the ValidationHelper rule.
    override fun validatePassword(password: String) {
        if (password.isEmpty()) {
           signUpPasswordView.validatePasswordFailed("Please enter your password")
            return
        }
        if (!ValidationHelper.validatePassword(password)) {
            signUpPasswordView.validatePasswordFailed("Please use at least 5 characters")
            return
        }
        signUpPasswordView.validatePasswordSuccess()
    }

    override fun signUp() {
        // The view is told signup has started before the registration request is made.
        view.startSignUp()

        UserService.registerWithEmail(
            (signUpEmailView.email as CharSequence).trim().toString(),
            signUpPasswordView.password,
            signUpNameView.firstName,
            signUpNameView.lastName,
            api,
            retrofit,
            object : UserService.AuthResponse {
                // The opt-in write's callback ends with signUpSuccess whether the write failed or
                // not, so a failed opt-in never stops signup from completing.
                override fun onSuccess() {
                    UserService.updateAuthorizedUserMetaInfo(
                        UserService.UserMetaInfoName.PARTNER_PROGRAM_OPT_IN,
                        partnerProgramOptIn
                    ) { e: Exception? ->
                        if (e != null) {
                            Logger.e(TAG,"Performing post registration actions... Setting partner program opt-in value failed: ${e.localizedMessage}")
                            PartnerProgramTracking(PartnerProgramTracking.Event.OPT_IN_FAILED, PartnerProgramTracking.Position.Registration, e.localizedMessage).track()
                        } else {
                            // USER_OPTED_IN is tracked only when the flag is true; a false flag
                            // that is stored without error produces just the debug log.
                            if (partnerProgramOptIn) {
                                PartnerProgramTracking(PartnerProgramTracking.Event.USER_OPTED_IN, PartnerProgramTracking.Position.Registration).track()
                            }
                            Logger.d(TAG,"Performing post registration actions... Setting partner program opt-in value finished")
                        }
                        view.signUpSuccess()
                    }
                }

                // Registration errors skip the opt-in step and reach the view unchanged.
                override fun onFailed(error: UserServiceError) {
                    view.signUpFailed(error)
                }
            })
    }

    companion object {
        const val TAG = "SignupPresenter"
    }

}
