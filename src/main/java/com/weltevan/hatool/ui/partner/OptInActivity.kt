/*
 * Shows a mandatory opt-in screen with a yes/no consent pair and a next button. toggleConsent
 * keeps the pair mutually exclusive and enables next only while yes is selected. Next therefore
 * always writes true to the partner-program opt-in flag. On success it posts MandatoryOptInEvent
 * to the subscriber registered by startActivity and finishes; on failure it shows an alert and
 * stays open.
 */
package com.weltevan.hatool.ui.partner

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
import com.weltevan.toolbox.util.FontUtils
import kotlinx.android.synthetic.main.opt_in_layout.*

class OptInActivity : HatBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.opt_in_layout)

        consentYesButton.setOnClickListener {
            toggleConsent(true)
            PartnerProgramTracking(PartnerProgramTracking.Event.YES_RADIO_BUTTON_PRESSED, PartnerProgramTracking.Position.AudiogramMandatory).track()
        }

        consentNoButton.setOnClickListener {
            toggleConsent(false)
            PartnerProgramTracking(PartnerProgramTracking.Event.NO_RADIO_BUTTON_PRESSED, PartnerProgramTracking.Position.AudiogramMandatory).track()
        }

        nextButton.setOnClickListener {
            ToolApplication.app.startWait(this)
            // The value is always true because nextButton is enabled only after consentYesButton
            // has been chosen.
            UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.PARTNER_PROGRAM_OPT_IN, true) {
                ToolApplication.app.endWait()

                if (it != null) {
                    ToolApplication.app.alert(this, "Something went wrong!", "Please try again. ${it.localizedMessage}")

                    PartnerProgramTracking(PartnerProgramTracking.Event.OPT_IN_FAILED, PartnerProgramTracking.Position.AudiogramMandatory, it.localizedMessage).track()
                } else {
                    PartnerProgramTracking(PartnerProgramTracking.Event.USER_OPTED_IN, PartnerProgramTracking.Position.AudiogramMandatory).track()
                    BusProvider.bus.post(OptInHelper.MandatoryOptInEvent())
                    finish()
                }
            }
        }

        // Starts with no consent, so the next button begins disabled and fades to half alpha.
        toggleConsent(false)

        // Sets the title from a string resource, with the two listed phrases styled in the given
        // font and white colour.
        titleLabel.text = FontUtils.highlightStrings(R.string.receive_free_health_info, arrayOf("free", "Hearing Health information"), R.font.apercu_medium, android.R.color.white, this)
    }

    // Selects exactly one of the two consent buttons and ties the next button's state to the yes
    // choice.
    private fun toggleConsent(newValue: Boolean) {
        consentYesButton.isSelected = newValue
        consentNoButton.isSelected = !newValue

        enableNextButton(newValue)
    }

    private fun enableNextButton(isEnabled: Boolean) {
        nextButton.isEnabled = isEnabled
        // Animates from the current alpha rather than a fixed start. For example, switching to no
        // while at 1 fades to 0.5 over 300 ms, and a switch in mid-fade continues from wherever
        // that fade currently is.
        ObjectAnimator.ofFloat(nextButton, "alpha", nextButton.alpha, if (isEnabled) 1f else 0.5f).apply {
            duration = 300
            start()
        }
    }

    companion object {

        /**
         * Launches the screen from the current activity, or from the application context with the
         * new-task flag added if needed. It then registers the argument on the bus to receive
         * MandatoryOptInEvent.
         */
        fun startActivity(any: Any) {
            val ctx = ToolApplication.app.currentActivity ?: ToolApplication.app

            val i = Intent(ctx, OptInActivity::class.java)
            BaseActivity.addNewTaskFlagIfNeeded(ctx, i)
            ctx.startActivity(i)
            BusProvider.bus.register(any)
        }
    }

    override fun getTrackingScreenID(): String = "hat_opt_in_mandatory"

    override fun shouldPreventBack() = true

    override fun shouldShowPauseButton() = true
}
