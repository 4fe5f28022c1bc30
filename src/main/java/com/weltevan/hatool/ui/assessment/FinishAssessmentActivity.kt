/*
 * Shows the end-of-assessment screen with animations and an optional partner-program consent
 * choice, then moves on to TubesActivity. Whether the yes/no choice appears, and whether it is
 * required, both come from PartnerProgramManager and are read afresh on each access. When the
 * choice is shown, the checkout button saves the selection through UserService and continues only
 * after that call succeeds; otherwise it continues at once. Each radio press and each opt-in
 * outcome is tracked with a position derived from the mandatory setting.
 */
package com.weltevan.hatool.ui.assessment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.weltevan.hatool.R
import com.weltevan.hatool.ui.HatMeasurementBaseActivity
import com.weltevan.hatool.ui.audiogram.tubes.TubesActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.tracking.PartnerProgramTracking
import com.weltevan.toolbox.partner.PartnerProgramManager

class FinishAssessmentActivity : HatMeasurementBaseActivity() {
    private var screenWidth = 0
    private var screenHeight = 0

    /**
     * A getter, so it re-reads isPositionMandatory each time a tracking event is sent.
     */
    private val consentTrackingPosition: PartnerProgramTracking.Position
        get() = if (PartnerProgramManager.shared.isPositionMandatory) {
            PartnerProgramTracking.Position.CheerleaderMandatory
        } else {
            PartnerProgramTracking.Position.CheerleaderOptional
        }

    /**
     * Also a getter, so onCreate and each checkout click ask the manager again.
     */
    private val shouldShowCheckbox: Boolean
        get() = PartnerProgramManager.shared.shouldShowOptIn(PartnerProgramManager.OptInPosition.CHEERLEADER)

    override fun getTrackingScreenID(): String? {
        return "hat_cheerleader_screen"
    }

    override fun prefersStatusBarHidden(): Boolean {
        return true
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.finish_assessment_layout)
        val dm = getResources().getDisplayMetrics()
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
        
        // Scale the animation to the screen width, keeping its 800x1020 aspect ratio
        findViewById<LottieAnimationView?>(R.id.girl)!!.getLayoutParams().width = screenWidth
        // For example, a 1080 px wide screen gives a height of 1080 / 800 × 1020 = 1377 px.
        findViewById<LottieAnimationView?>(R.id.girl)!!.getLayoutParams().height = (screenWidth / 800.0f * 1020).toInt()
        
        findViewById<Button?>(R.id.checkOutButton)!!.setOnClickListener({
            if (shouldShowCheckbox) {
                // The wait indicator is ended in the callback on both the error path and the
                // success path.
                ToolApplication.app.startWait(this)
                val selected = findViewById<TextView?>(R.id.consentYesButton)!!.isSelected
                UserService.updateAuthorizedUserMetaInfo(
                        UserService.UserMetaInfoName.PARTNER_PROGRAM_OPT_IN, selected,
                {e ->
                    ToolApplication.app.endWait()
                    // On failure an alert is shown and the error message is tracked, and the user
                    // stays on this screen to try again.
                    if (e != null) {
                        ToolApplication.app.alert(this, "Something went wrong!", "Please try again. " + e!!.getLocalizedMessage())
                        PartnerProgramTracking(PartnerProgramTracking.Event.OPT_IN_FAILED, consentTrackingPosition, e!!.getLocalizedMessage()).track()
                    }
                    else {
                        // An opt-in event is tracked only for yes; a saved no still continues to
                        // TubesActivity.
                        if (selected) {
                            PartnerProgramTracking(PartnerProgramTracking.Event.USER_OPTED_IN, consentTrackingPosition).track()
                        }
                        TubesActivity.startActivity(this)
                    }
                })
            } else {
                TubesActivity.startActivity(this)
            }
        })
        
        findViewById<TextView?>(R.id.consentYesButton)!!.setOnClickListener({
            toggleConsent(true)
            PartnerProgramTracking(PartnerProgramTracking.Event.YES_RADIO_BUTTON_PRESSED, consentTrackingPosition).track()
        })
        
        findViewById<TextView?>(R.id.consentNoButton)!!.setOnClickListener({
            toggleConsent(false)
            PartnerProgramTracking(PartnerProgramTracking.Event.NO_RADIO_BUTTON_PRESSED, consentTrackingPosition).track()
        })
        
        // Starts with No selected. When the position is mandatory, this also disables checkout
        // until Yes is picked.
        if (shouldShowCheckbox) {
            toggleConsent(false)
            findViewById<LinearLayout?>(R.id.consentContainerView)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Selects exactly one of the two buttons. Only a mandatory position ties the checkout button
     * to the choice; otherwise its enabled state is left unchanged.
     */
    private fun toggleConsent(newValue: Boolean) {
        findViewById<TextView?>(R.id.consentYesButton)!!.isSelected = newValue
        findViewById<TextView?>(R.id.consentNoButton)!!.isSelected = !newValue
        if (PartnerProgramManager.shared.isPositionMandatory) {
            enableNextButton(newValue)
        }
    }

    /**
     * The disabled state is also shown by dimming the button to half alpha.
     */
    private fun enableNextButton(isEnabled: Boolean) {
        findViewById<Button?>(R.id.checkOutButton)!!.isEnabled = isEnabled
        findViewById<Button?>(R.id.checkOutButton)!!.alpha = if (isEnabled) 1f else 0.5f
    }

    /**
     * Both animations are cancelled before the base class tears down the activity.
     */
    override fun onDestroy() {
        findViewById<LottieAnimationView?>(R.id.confetti)!!.cancelAnimation()
        findViewById<LottieAnimationView?>(R.id.girl)!!.cancelAnimation()
        super.onDestroy()
    }

    companion object {
        const val TAG: String = "FinishAssessment"

        /**
         * A null context falls back to the application, and no extras are passed.
         */
        fun startActivity(context: Context?) {
            val ctx = context ?: ToolApplication.app
            val intent = Intent(ctx, FinishAssessmentActivity::class.java)
            BaseActivity.addNewTaskFlagIfNeeded(ctx, intent)
            ctx.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(ctx)
        }
    }
}
