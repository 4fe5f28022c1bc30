/*
 * Shows an optional partner-program opt-in screen with a staggered fade-in of its views, and lets
 * the user accept or postpone. Accepting writes the opt-in flag through UserService; failure keeps
 * the screen open and shows an alert, while success posts OptionalOptInEvent on the bus and
 * finishes. Postponing posts the same event without touching the flag, so a subscriber registered
 * by startActivity hears back for either choice.
 */
package com.weltevan.hatool.ui.partner

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.partner.OptInHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.tracking.PartnerProgramTracking
import com.weltevan.toolbox.util.BusProvider
import kotlinx.android.synthetic.main.bull_flags_layout.*

class BullFlagActivity : HatBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bull_flags_layout)

        yesButton.setOnClickListener {
            PartnerProgramTracking(PartnerProgramTracking.Event.OKAY_BUTTON_PRESSED, PartnerProgramTracking.Position.AudiogramOptional).track()

            // startWait is balanced by endWait as the first step of the callback, so the wait
            // state ends for both success and failure.
            ToolApplication.app.startWait(this)
            UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.PARTNER_PROGRAM_OPT_IN, true) {
                ToolApplication.app.endWait()

                // A non-null value in the callback is the error; the activity stays open so the
                // user can press yes again.
                if (it != null) {
                    ToolApplication.app.alert(this, "Something went wrong!", "Please try again. ${it.localizedMessage}")

                    PartnerProgramTracking(PartnerProgramTracking.Event.OPT_IN_FAILED, PartnerProgramTracking.Position.AudiogramOptional, it.localizedMessage).track()
                } else {
                    PartnerProgramTracking(PartnerProgramTracking.Event.USER_OPTED_IN, PartnerProgramTracking.Position.AudiogramOptional).track()
                    BusProvider.bus.post(OptInHelper.OptionalOptInEvent())
                    finish()
                }
            }
        }

        noButton.setOnClickListener {
            PartnerProgramTracking(PartnerProgramTracking.Event.LATER_BUTTON_PRESSED, PartnerProgramTracking.Position.AudiogramOptional).track()

            BusProvider.bus.post(OptInHelper.OptionalOptInEvent())
            finish()
        }

        // These views start fully transparent so that none shows before its own animator's start
        // delay has elapsed.
        backgroundView.alpha = 0f
        maskedBullImageView.alpha = 0f
        popoverContainerView.alpha = 0f
        yesButton.alpha = 0f
        noButton.alpha = 0f

        // Staggered reveal: background first, then the bull, the popover and finally the buttons
        val bgAlphaAnim  = ObjectAnimator.ofFloat(backgroundView, "alpha", 0f, 1f)
        bgAlphaAnim.startDelay = 60
        bgAlphaAnim.duration = 200

        val flagAlphaAnim  = ObjectAnimator.ofFloat(maskedBullImageView, "alpha", 0f, 1f)
        flagAlphaAnim.startDelay = 800 + 20
        flagAlphaAnim.duration = 500

        // The bull rises from an offset of bull_translation down to 0; the popover below uses half
        // that offset, so it travels a shorter distance.
        val flagTranslationAnim = ObjectAnimator.ofFloat(maskedBullImageView, "translationY", resources.getDimension(R.dimen.bull_translation), 0f)
        flagTranslationAnim.startDelay = 800 + 20
        flagTranslationAnim.duration = 50

        val popAlphaAnim  = ObjectAnimator.ofFloat(popoverContainerView, "alpha", 0f, 1f)
        popAlphaAnim.startDelay = 800 + 70
        popAlphaAnim.duration = 50

        val popTranslationAnim = ObjectAnimator.ofFloat(popoverContainerView, "translationY", resources.getDimension(R.dimen.bull_translation) / 2, 0f)
        popTranslationAnim.startDelay = 800 + 70
        popTranslationAnim.duration = 50

        val yesAnim  = ObjectAnimator.ofFloat(yesButton, "alpha", 0f, 1f)
        yesAnim.startDelay = 800 + 120
        yesAnim.duration = 50

        val noAnim  = ObjectAnimator.ofFloat(noButton, "alpha", 0f, 1f)
        noAnim.startDelay = 800 + 120
        noAnim.duration = 50

        // playTogether starts every animator at once, and their individual startDelay values are
        // what create the stagger.
        AnimatorSet().apply {
            playTogether(bgAlphaAnim, flagAlphaAnim, flagTranslationAnim,
                popAlphaAnim, popTranslationAnim, yesAnim, noAnim)
            start()
        }
    }

    // Stops bullFlagAnimationView's animation before the base class handles detachment.
    override fun onDetachedFromWindow() {
        bullFlagAnimationView.cancelAnimation()
        super.onDetachedFromWindow()
    }

    companion object {

        /**
         * Launches from the current activity if there is one, otherwise from the application
         * context. The new-task flag is added in that case. The argument is then registered on the
         * bus so it can receive OptionalOptInEvent when either button is pressed.
         */
        fun startActivity(any: Any) {
            val ctx = ToolApplication.app.currentActivity ?: ToolApplication.app

            val i = Intent(ctx, BullFlagActivity::class.java)
            BaseActivity.addNewTaskFlagIfNeeded(ctx, i)
            ctx.startActivity(i)
            BusProvider.bus.register(any)
        }
    }

    override fun getTrackingScreenID(): String = "hat_opt_in_optional"

    // Returns true to the base class's back-prevention check. The two button handlers, which call
    // finish(), are the exits this class provides.
    override fun shouldPreventBack() = true

    override fun shouldShowPauseButton() = true
}
