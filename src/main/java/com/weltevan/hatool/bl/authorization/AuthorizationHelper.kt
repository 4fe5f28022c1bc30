/*
 * Runs a multi-screen sign-in flow and reacts to its screens through an event bus.
 * performAuthorization builds the step list and opens the first screen. Each screen answers with
 * an event, whose handler stores the entered value and calls next() or back() while
 * currentStepIndex tracks the shown step. After the last step, authWithEmail tries registration
 * and falls back to login when the email is taken; a Facebook token and a reset-password dialog
 * are side paths. The instance registers on the bus when created and cleanup() unregisters it;
 * finishCallback runs once sign-in succeeds or the stored email is confirmed.
 */
package com.weltevan.hatool.bl.authorization

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.facebook.AccessToken
import com.weltevan.hatool.R
import com.weltevan.hatool.ui.authorization.EmailQuestionActivity
import com.weltevan.hatool.ui.authorization.HatEmailActivity
import com.weltevan.hatool.ui.authorization.HatPasswordActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.hpsclient.UserServiceErrorType
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.ValidationHelper
import com.squareup.otto.Subscribe

class AuthorizationHelper {

    /**
     * Collects email, password and Facebook token across steps; the same bundle is reused by every
     * run on this instance.
     */
    private var info = AuthorizationBundle()
    /**
     * Rebuilt on each performAuthorization call, so every run starts from a fresh list.
     */
    private var stepsList: List<AuthorizationStep> = ArrayList<AuthorizationStep>()
    /**
     * Index into stepsList of the screen on display; next() raises it and back() lowers it,
     * keeping it between 0 and size - 1.
     */
    private var currentStepIndex = 0
    /**
     * Kept so the reset request callbacks can dismiss the dialog once the server answers.
     */
    private var dialog: AlertDialog? = null

    /**
     * The index is reset to 0 before the first screen opens, so a second call restarts the flow
     * instead of resuming it.
     */
    fun performAuthorization(finishCallback: () -> Unit) {
        this.finishCallback = finishCallback
        // Seeded so the email question screen can show the stored email; info.password is not
        // cleared here, so a value from an earlier run stays.
        info.email = UserService.authorizedUserEmail
        stepsList = AuthorizationStepsBuilder.steps(info)
        currentStepIndex = 0
        if (stepsList.isNotEmpty()) {
            pushViewController(stepsList[currentStepIndex])
        } else {
            authWithEmail()
        }
    }

    private fun next() {
        // Example with steps [EMAIL, PASSWORD]: at index 0 it becomes 1 and the password screen
        // opens; at index 1 no step is left, so the collected data is sent.
        if (currentStepIndex < stepsList.size - 1) {
            currentStepIndex++
            pushViewController(stepsList[currentStepIndex])
        } else {
            authWithEmail()
        }
    }

    /**
     * Going back finishes the shown activity rather than starting the earlier screen again; at
     * index 0 nothing happens and the first screen stays open.
     */
    private fun back(activity: Activity?) {
        if (currentStepIndex > 0) {
            currentStepIndex--
            activity?.finish()
        }
    }

    private fun screenForStep(step: AuthorizationStep) {
        when (step) {
            AuthorizationStep.EMAIL_QUESTION -> {
                EmailQuestionActivity.startActivity(info.email ?: "")
            }
            AuthorizationStep.EMAIL -> {
                // True only when a step lies before the email screen, that is, when the email
                // question was shown first.
                val goBack = currentStepIndex > 0
                HatEmailActivity.startActivity(goBack)
            }
            AuthorizationStep.PASSWORD -> {
                HatPasswordActivity.startActivity()
            }
        }
    }

    /**
     * Otto calls these handlers for events posted on BusProvider.bus while this instance is
     * registered; the event's class selects the handler.
     */
    @Subscribe
    fun receiveEmailQuestionEvent(event: EmailQuestionEvent) {
        when (event) {
            // YES confirms the stored email and ends the flow at once, with no request sent.
            EmailQuestionEvent.YES -> {
                finishCallback?.invoke()
            }
            // NO moves on to the next step, where another email can be entered.
            EmailQuestionEvent.NO -> {
                next()
            }
        }
    }

    @Subscribe
    fun receiveHatEmailEvent(event: HatEmailEvent) {
        when (event.enum) {
            HatEmailEvent.HatEmailEnum.NEXT -> {
                // Stored before next() so the email is already in info if this was the last step
                // and authWithEmail runs.
                info.email = event.email
                next()
            }
            HatEmailEvent.HatEmailEnum.BACK -> {
                // Uses the activity the application reports as current; when it is null, only the
                // index changes.
                back(ToolApplication.app.currentActivity)
            }
            // Skips the remaining steps and signs in with the token alone.
            HatEmailEvent.HatEmailEnum.CONNECT_FACEBOOK -> {
                authWithFacebook(event.token)
            }
        }
    }

    @Subscribe
    fun receiveHatPasswordEvent(event: HatPasswordEvent) {
        when (event.enum) {
            HatPasswordEvent.HatPasswordEnum.NEXT -> {
                info.password = event.password
                next()
            }
            HatPasswordEvent.HatPasswordEnum.BACK -> {
                back(ToolApplication.app.currentActivity)
            }
            HatPasswordEvent.HatPasswordEnum.FORGOT_PASSWORD -> {
                resetPassword()
            }
        }
    }

    /**
     * Registration is tried first; EMAIL_ALREADY_IN_USE means the account exists, so the same
     * email and password are used to log in. Example: a returning user gets that register error,
     * then a login, and only a login error would be shown.
     */
    private fun authWithEmail() {
        val app = ToolApplication.app
        registerWithEmail { error ->
            if (error != null) {
                when (error.type) {
                    UserServiceErrorType.EMAIL_ALREADY_IN_USE -> {
                        loginWithEmail { loginError ->
                            if (loginError != null) {
                                app.alert(app.currentActivity, "Error", loginError.message)
                            } else {
                                finishCallback?.invoke()
                            }
                        }
                    }
                    // UNKNOWN errors show the service's own message; every other type gets a
                    // generic retry text.
                    UserServiceErrorType.UNKNOWN -> {
                        app.alert(app.currentActivity, "Error", error.message)
                    }
                    else -> {
                        app.alert(app.currentActivity, "Error", "Try again later.")
                    }
                }
            } else {
                finishCallback?.invoke()
            }
        }
    }

    private fun authWithFacebook(token: AccessToken?) {
        val app = ToolApplication.app
        // The token is stored before the check, so hasValidToken() judges this token: only an
        // event with a token signs in, one without it gets the alert below.
        info.fbToken = token
        if (info.hasValidToken()) {
            showSpinner(app.currentActivity)
            // hasValidToken() above means token is not null here.
            UserService.loginWithFacebook(token!!, app.applicationComponent.api(), app.applicationComponent.retrofit(), object: UserService.FacebookAuthResponse {
                override fun onSuccess(withRegistration: Boolean) {
                    hideSpinner()
                    finishCallback?.invoke()
                }

                override fun onFailed(error: UserServiceError) {
                    hideSpinner()
                    if (error.message == "No Email") {
                    }
                    app.alert(app.currentActivity, "Error", error.message)
                }
            })
        } else {
            app.alert(app.currentActivity, "Error", "Try again later.")
        }
    }


    /**
     * Checks the email, then the password, before any request; each failure logs and shows its own
     * alert, and completion is not called then.
     */
    private fun loginWithEmail(completion: (UserServiceError?) -> Unit) {
        val app = ToolApplication.app
        if (info.hasValidEmail()) {
            if (info.hasValidPassword()) {
                showSpinner(app.currentActivity)
                UserService.loginWithEmail(info.email!!, info.password!!, app.applicationComponent.api(), app.applicationComponent.retrofit(), object:
                    UserService.AuthResponse {
                    override fun onSuccess() {
                        hideSpinner()
                        completion(null)
                    }

                    override fun onFailed(error: UserServiceError) {
                        hideSpinner()
                        completion(error)
                    }
                })
            } else {
                Logger.e(TAG, "ERROR: Cannot authorize without required information")
                app.alert(app.currentActivity, "Error", "Password needs to be longer than 5")
            }
        } else {
            Logger.e(TAG, "ERROR: Cannot authorize without required information")
            app.alert(app.currentActivity, "Error", "Please enter valid email")
        }
    }

    /**
     * With invalid data it shows no alert and never calls completion; it only logs, so
     * authWithEmail receives no result.
     */
    private fun registerWithEmail(completion: (UserServiceError?) -> Unit) {
        if (info.hasValidEmail() && info.hasValidPassword()) {
            showSpinner(ToolApplication.app.currentActivity)

            val app = ToolApplication.app
            // Missing first and last names are replaced by fixed placeholder values.
            UserService.registerWithEmail(
                info.email!!,
                info.password!!,
                info.firstName ?: "Hearing",
                info.lastName ?: "Assessment",
                app.applicationComponent.api(),
                app.applicationComponent.retrofit(),
                object : UserService.AuthResponse {
                    override fun onSuccess() {
                        hideSpinner()
                        completion(null)
                    }

                    override fun onFailed(error: UserServiceError) {
                        hideSpinner()
                        completion(error)
                    }
                }
            )
        } else {
            Logger.e(TAG, "ERROR: Cannot finish registration without required information")
        }
    }

    private fun resetPassword() {
        // Without a current activity there is nothing to show the dialog on, so the request is
        // dropped.
        val activity = ToolApplication.app.currentActivity ?: return
        val view = View.inflate(activity, R.layout.reset_password_layout, null)
        val email = view.findViewById<EditText>(R.id.email)
        val builder = AlertDialog.Builder(activity)
            builder.setTitle("Reset Password")
            builder.setMessage("Type in your email and we will send you a link to reset your password")
            builder.setView(view)
            builder.setPositiveButton(
                "Send"
            ) { _, _ ->
                val app = ToolApplication.app
                var enteredEmail = email.text.toString()
                // The text is trimmed for validation and again before sending, so surrounding
                // spaces do not fail a valid address.
                if (!ValidationHelper.validateEmail(enteredEmail.trim())) {
                    app.alert(activity, "Error", "Please enter valid email")
                } else {
                    showSpinner(activity)
                    enteredEmail = enteredEmail.trim()
                    UserService.resetPassword(enteredEmail, app.applicationComponent.api(), app.applicationComponent.retrofit(), object: UserService.AuthResponse {
                        override fun onSuccess() {
                            // Both outcomes dismiss the stored dialog before showing their result
                            // alert.
                            dialog?.dismiss()
                            hideSpinner()
                            app.alert(activity, "Success!", "Check your inbox")
                        }

                        override fun onFailed(error: UserServiceError) {
                            dialog?.dismiss()
                            hideSpinner()
                                app.alert(activity, "Error", "Current password is incorrect")
                        }
                    })
                }
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog, _ -> dialog.dismiss() }

        // Stored so the response callbacks above can reach the dialog.
        dialog = builder.show()
    }

    private fun pushViewController(step: AuthorizationStep) {
        screenForStep(step)
    }

    /**
     * The instance registered itself in init; until this is called, it keeps receiving events.
     */
    fun cleanup() {
        BusProvider.bus.unregister(this)
    }

    /**
     * Events
     */
    enum class EmailQuestionEvent {
        YES, NO
    }

    /**
     * enum picks the action; email is read only for NEXT and token only for CONNECT_FACEBOOK, so
     * the other fields may stay null.
     */
    class HatEmailEvent(val email: String? = null, val token: AccessToken? = null, val enum: HatEmailEnum) {
        enum class HatEmailEnum {
            NEXT, BACK, CONNECT_FACEBOOK
        }
    }

    /**
     * password is read only for NEXT.
     */
    class HatPasswordEvent(val password: String? = null, val enum: HatPasswordEnum) {
        enum class HatPasswordEnum {
            NEXT, BACK, FORGOT_PASSWORD
        }
    }

    /**
     * With no activity, no wait indicator starts, although hideSpinner still calls endWait later.
     */
    private fun showSpinner(activity: Activity?) {
        if (activity == null) return

        ToolApplication.app.startWait(activity)
    }

    private fun hideSpinner() {
        ToolApplication.app.endWait()
    }

    /**
     * Callback
     */
    var finishCallback: (() -> Unit)? = null

    /**
     * Constants
     */
    companion object {
        const val TAG = "AuthorizationHelper"
    }

    /**
     * Initialization
     */
    init {
        // Registering on construction means events are handled from creation on, not only after
        // performAuthorization.
        BusProvider.bus.register(this)
    }
}
