/*
 * Runs a phone number verification flow across several screens. It starts activities and then
 * reacts to the events those screens post on the shared bus. showVerificationFlow stores the
 * caller's callbacks, tracks a start event, and opens either the intro screen or the number entry
 * screen. Intro, number and code events then open the next screen or end the flow through tracked
 * completion, cancel or skip callbacks. The instance registers itself when constructed and
 * receives every matching event until cleanup. Settings such as showIntro, canCancel, canSkip,
 * shouldVerify and scenario are read as each screen starts, so set them before calling
 * showVerificationFlow.
 */
package com.weltevan.mic.bl.verification

import android.content.Context
import com.weltevan.mic.ui.verification.PhoneNumberRegistrationActivity
import com.weltevan.mic.ui.verification.VerificationCodeActivity
import com.weltevan.mic.ui.verification.VerificationIntroActivity
import com.weltevan.mic.ui.verification.VerifyPhoneNumberActivity
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.tracking.PhoneNumberVerificationTracking
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

class PhoneNumberVerificationHelper(val context: Context) {
    // MARK: - Constants

    companion object
    {
        private const val TAG = "PhoneVerificationHelper"

        // MARK: Methods

        fun showVerificationFlow(context: Context, completion: () -> Unit) {
            var helper: PhoneNumberVerificationHelper? = PhoneNumberVerificationHelper(
                context = context,
            )
            helper?.let { instance ->
                instance.showVerificationFlow(
                    completion = {
                        completion()
                        helper?.cleanup()
                        helper = null
                    },
                    cancelHandler = {
                        helper?.cleanup()
                        helper = null
                    }
                )
            }
        }
    }

    // MARK: - Nested Types

    enum class IntroEvent {
        COMPLETION,
        CANCEL_HANDLER,
        BACK_HANDLER
    }

    enum class PhoneNumberEvent {
        COMPLETION,
        CANCEL_HANDLER,
        BACK_HANDLER,
        SKIP
    }

    enum class CodeEvent {
        COMPLETION,
        CANCEL_HANDLER
    }

    enum class FinishEvent {
        FINISH
    }

    var introTitle: String? = null

    var instructions: String? = null

    var instructionsButtonTitle: String? = null

    // MARK: - Properties

    var showIntro: Boolean = false

    /**
     * When true, the intro is started with cancelling disabled, whatever canCancel says.
     */
    private var showModally: Boolean = false

    var canCancel: Boolean = true

    var canSkip: Boolean = false

    var shouldVerify: Boolean = true

    var scenario: PhoneNumberVerificationTracking.Scenario = PhoneNumberVerificationTracking.Scenario.SETTINGS

    // MARK: - Auxiliary Data

    var completion: (() -> Unit)? = null

    private var cancelHandler: (() -> Unit)? = null

    private var skipHandler: (() -> Unit)? = null

    /**
     * Tracks SUCCEDED with the verification state read at completion time, then calls the caller's
     * completion.
     */
    private val internalCompletion: () -> Unit = {
        PhoneNumberVerificationTracking(
            event = PhoneNumberVerificationTracking.Event.SUCCEDED,
            scenario = this.scenario,
            wasVerified = UserService.isPhoneNumberVerified,
        ).track()
        this.completion?.invoke()
    }

    private val internalCancel: () -> Unit = {
        PhoneNumberVerificationTracking(
            event = PhoneNumberVerificationTracking.Event.CANCELLED,
            scenario = this.scenario,
            wasVerified = UserService.isPhoneNumberVerified,
        ).track()
        this.cancelHandler?.invoke()
    }

    /**
     * A skip is tracked with the same CANCELLED event as a cancel; only the callback that runs
     * differs.
     */
    private val internalSkipped: () -> Unit = {
        PhoneNumberVerificationTracking(
            event = PhoneNumberVerificationTracking.Event.CANCELLED,
            scenario = this.scenario,
            wasVerified = UserService.isPhoneNumberVerified,
        ).track()
        this.skipHandler?.invoke()
    }

    // MARK: - Construction

    init {
        // Registration happens at construction, so every live helper reacts to every posted flow
        // event, not only events from its own screens.
        BusProvider.bus.register(this)
    }

    // MARK: - Methods

    fun cleanup() {
        // Otto throws if this runs on an instance that is not registered, so it must run only
        // once.
        BusProvider.bus.unregister(this)
    }

    /**
     * Each call replaces all three callbacks, and a skip handler left null makes a skip end
     * without a callback.
     */
    fun showVerificationFlow(completion: () -> Unit, cancelHandler: (() -> Unit)? = null, skipHandler: (() -> Unit)? = null) {
        this.completion = completion
        this.cancelHandler = cancelHandler
        this.skipHandler = skipHandler

        Logger.d(TAG, "Starting verification flow... Show intro: ${this.showIntro}, show modally: ${this.showModally}, can cancel: ${this.canCancel}, can skip: ${this.canSkip}")

        val phoneNumber = UserService.authorizedUserPhone
        if (phoneNumber != null) {
            Logger.d(TAG, "Previously entered phone number: ${phoneNumber}")
        }

        PhoneNumberVerificationTracking(
            event = PhoneNumberVerificationTracking.Event.STARTED,
            scenario = this.scenario,
            wasVerified = UserService.isPhoneNumberVerified,
        ).track()

        if (this.showIntro) {
            this.showIntro()
        } else {
            this.enterPhoneNumber(phoneNumber)
        }
    }

    // MARK: - Flow

    private fun showIntro() {
        if (this.showModally) {
            VerificationIntroActivity.startActivity(this.context, this.introTitle, this.instructions, this.instructionsButtonTitle, false, this.canSkip)
        } else {
            VerificationIntroActivity.startActivity(this.context, this.introTitle, this.instructions, this.instructionsButtonTitle, this.canCancel, this.canSkip)
        }
    }

    @Subscribe
    fun receiveIntroEvent(event: PhoneNumberVerificationHelper.IntroEvent) {
        // The phone number is read when the event arrives, so a number stored after the flow began
        // is the one passed on.
        val phoneNumber = UserService.authorizedUserPhone
        when (event) {
            IntroEvent.COMPLETION -> {
                this.enterPhoneNumber(phoneNumber)
            }
            // Intro cancel and back call the caller's handler directly, so unlike cancels from
            // later screens they track no CANCELLED event.
            IntroEvent.CANCEL_HANDLER -> {
                this.cancelHandler?.invoke()
            }
            IntroEvent.BACK_HANDLER -> {
                this.cancelHandler?.invoke()
            }
        }
    }

    private fun enterPhoneNumber(originalNumber: String?) {
        Logger.d(TAG, "Displaying enter phone number screen...")
        if (originalNumber != null) {
            Logger.d(TAG, "Original number: ${originalNumber}!")
        }
        // The registration scenario opens a different screen, which receives no original number
        // and no cancel flag.
        if (this.scenario == PhoneNumberVerificationTracking.Scenario.RESISTRATION) {
            PhoneNumberRegistrationActivity.startActivity(this.context, this.canSkip, this.shouldVerify)
        } else {
            // Cancel is allowed if the intro was shown or canCancel is set; with showIntro false
            // and canCancel false the screen gets false.
            VerifyPhoneNumberActivity.startActivity(this.context, this.showIntro || this.canCancel, this.canSkip, originalNumber, this.shouldVerify)
        }
    }

    @Subscribe
    fun receivePhoneNumberEvent(event: PhoneNumberEvent) {
        when (event) {
            PhoneNumberEvent.SKIP -> {
                this.internalSkipped()
            }
            PhoneNumberEvent.COMPLETION -> {
                // With shouldVerify false, entering a number alone completes the flow and no code
                // screen is shown.
                if (this.shouldVerify) {
                    this.verifyCode()
                } else {
                    this.internalCompletion()
                }
            }
            PhoneNumberEvent.CANCEL_HANDLER -> {
                this.internalCancel()
            }
            PhoneNumberEvent.BACK_HANDLER -> {
                // When the intro was shown, back on this screen does not end the flow; without an
                // intro it ends the flow as a tracked cancel.
                if (!this.showIntro) {
                    this.internalCancel()
                }
            }
        }
    }

    private fun verifyCode() {
        Logger.d(TAG, "Displaying verification code screen...")
        VerificationCodeActivity.startActivity(this.context, false)
    }

    @Subscribe
    fun receiveCodeEvent(event: CodeEvent) {
        when (event) {
            // Only the code screen's completion finishes a flow that requires verification.
            CodeEvent.COMPLETION -> {
                this.internalCompletion()
            }
            CodeEvent.CANCEL_HANDLER -> {
                this.internalCancel()
            }
        }
    }
}
