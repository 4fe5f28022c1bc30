/*
 * Shows a bottom-anchored survey that asks why a purchase was not made, with a root options panel
 * and two sub-panels, "too expensive" and "other", that slide in from the side. Picking a final
 * answer records it through InAppPurchaseSurveyTracking under two events, stores it in the user's
 * account via UserAPI and closes the activity. The too-expensive panel draws a price from
 * InAppPurchaseSurveyHelper when it opens, and its yes/no buttons read that stored price. The
 * slide distances come from screenWidth, which is read when the window attaches.
 */
package com.weltevan.hatool.ui.refinement.survey

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.OvershootInterpolator

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.subscription.InAppPurchaseSurveyHelper
import com.weltevan.hatool.bl.assessment.subscription.InAppPurchaseSurveyTracking
import com.weltevan.hatool.bl.assessment.subscription.InAppPurchaseSurveyTracking.Event
import com.weltevan.hatool.bl.assessment.subscription.InAppPurchaseSurveyTracking.SurveyOption
import com.weltevan.hatool.bl.assessment.subscription.InAppPurchaseSurveyTracking.SurveyOptionEnum
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.hpsclient.UserAPI
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.model.SurveyValue
import com.weltevan.toolbox.model.SurveyValueItem
import com.weltevan.toolbox.util.KeyboardUtil
import kotlinx.android.synthetic.main.app_purchase_layout.*

class InAppPurchaseSurveyActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Passing 0, 0 to overridePendingTransition turns off the usual activity transition, so
         * the survey appears without an animation.
         */
        fun startActivity(activity: BaseActivity) {
            activity.startActivity(Intent(activity, InAppPurchaseSurveyActivity::class.java))
            activity.overridePendingTransition(0, 0)
        }
    }

    // This is set only in showTooExpensiveScreen. The expensiveYes and expensiveNo branches assert
    // that it is non-null, so that panel must have been opened first.
    private var price: String? = null
    private var screenWidth: Int = 0

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = window
        // The decor view's layout params are cast to WindowManager.LayoutParams and pushed back
        // through updateViewLayout. This moves the window to the bottom of the screen after it is
        // attached.
        val windowLayoutParams = window.decorView.layoutParams as WindowManager.LayoutParams
        windowLayoutParams.gravity = Gravity.BOTTOM
        windowManager.updateViewLayout(window.decorView, windowLayoutParams)
        // Any slide that runs before this point would use a width of 0 and not move.
        screenWidth = resources.displayMetrics.widthPixels
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The first three options finish the survey at once. The tooExpensive and other
            // options open a sub-panel instead.
            R.id.forgotPassword -> {
                track(SurveyOption(SurveyOptionEnum.ForgotPassword))
                finish()
            }
            R.id.connectionProblems -> {
                track(SurveyOption(SurveyOptionEnum.ConnectionProblems))
                finish()
            }
            R.id.paymentIssues -> {
                track(SurveyOption(SurveyOptionEnum.PaymentIssues))
                finish()
            }
            R.id.tooExpensive -> {
                showTooExpensiveScreen()
            }
            R.id.other -> {
                showOtherScreen()
            }
            R.id.backOther -> {
                KeyboardUtil.hideSoftKeyboard(this)
                backOtherScreen()
            }
            R.id.backExpensive -> {
                backTooExpensiveScreen()
            }
            R.id.expensiveYes -> {
                track(SurveyOption(SurveyOptionEnum.TooExpensive, price!!, true))
                finish()
            }
            R.id.expensiveNo -> {
                track(SurveyOption(SurveyOptionEnum.TooExpensive, price!!, false))
                finish()
            }
            R.id.submit -> {
                val other = purchaseOtherEdit.text.toString()
                // Blank or whitespace-only input is ignored and the activity stays open. The
                // trimmed text is recorded, so "  slow  " is stored as "slow".
                if (other.trim().isBlank()) return
                KeyboardUtil.hideSoftKeyboard(this)
                track(SurveyOption(SurveyOptionEnum.Other, purchaseOtherEdit.text.toString().trim()))
                finish()
            }
        }
    }

    private fun track(surveyOption: SurveyOption) {
        // Both tracking objects carry the same option under different events. Each is sent and
        // then saved to the account under its own name.
        val surveyTracking = InAppPurchaseSurveyTracking(Event.SURVEY, surveyOption)
        val oldSurveyTracking = InAppPurchaseSurveyTracking(Event.SURVEY_REGULAR, surveyOption)
        surveyTracking.track()
        oldSurveyTracking.track()

        // The stored answer is the "reason" parameter of the first tracking object. If that key is
        // absent, Kotlin's toString on null gives "null".
        val answer = surveyTracking.parameters!!["reason"].toString()
        val value = SurveyValue(SurveyValueItem(answer))

        // Mark survey as answered in hps account.
        UserAPI.setMySurveyByName(surveyTracking.name, value) { _, _ -> }
        // Mark old survey as answered in hps account.
        UserAPI.setMySurveyByName(oldSurveyTracking.name, value) { _, _ -> }
    }

    private fun showTooExpensiveScreen() {
        TrackingService.sharedInstance.trackScreenAppearance("InApp_survey_too_expensive")
        purchaseExpensiveLayout.visibility = View.VISIBLE
        // A new price is drawn each time this panel opens. Going back and reopening it can change
        // both the text shown and the value that gets tracked.
        price = InAppPurchaseSurveyHelper.pseudoRandoPrice()
        expensiveInfo.text = resources.getString(R.string.too_expensive_survey, price)
        showScreen(purchaseExpensiveLayout as ViewGroup, purchaseLayout as ViewGroup)
    }

    private fun backTooExpensiveScreen() {
        backScreen(purchaseLayout as ViewGroup, purchaseExpensiveLayout as ViewGroup)
    }

    private fun showOtherScreen() {
        TrackingService.sharedInstance.trackScreenAppearance("InApp_survey_other")
        purchaseOtherLayout.visibility = View.VISIBLE
        showScreen(purchaseOtherLayout as ViewGroup, purchaseLayout as ViewGroup)
    }

    private fun backOtherScreen() {
        backScreen(purchaseLayout as ViewGroup, purchaseOtherLayout as ViewGroup)
    }

    // With a width of 1080, the root slides from 0 to -1080 while the panel slides from 1080 to 0.
    // Both run together for 300 ms and overshoot slightly at the end.
    private fun showScreen(inView: ViewGroup, outView: ViewGroup) {
        inView.visibility = View.VISIBLE
        val translateOut = ObjectAnimator.ofFloat(outView, "translationX", 0f, -screenWidth.toFloat())
        val translateIn = ObjectAnimator.ofFloat(inView, "translationX", screenWidth.toFloat(), 0f)

        val animators = AnimatorSet()
        animators.playTogether(translateOut, translateIn)
        animators.interpolator = OvershootInterpolator()
        animators.duration = 300
        animators.start()
    }

    // This reverses showScreen: the root returns from -screenWidth to 0 and the panel moves to
    // +screenWidth. The panel stays VISIBLE but off-screen, so a later showScreen can slide it
    // back in.
    private fun backScreen(inView: ViewGroup, outView: ViewGroup) {
        val translateOut = ObjectAnimator.ofFloat(inView, "translationX", -screenWidth.toFloat(), 0f)
        val translateIn = ObjectAnimator.ofFloat(outView, "translationX", 0f, screenWidth.toFloat())

        val animators = AnimatorSet()
        animators.playTogether(translateOut, translateIn)
        animators.interpolator = OvershootInterpolator()
        animators.duration = 300
        animators.start()
    }

    override fun prefersStatusBarHidden() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is locked only on Android versions before O (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.app_purchase_layout)
        tooExpensive.setOnClickListener(this)
        forgotPassword.setOnClickListener(this)
        connectionProblems.setOnClickListener(this)
        paymentIssues.setOnClickListener(this)
        other.setOnClickListener(this)

        backOther.setOnClickListener(this)
        backExpensive.setOnClickListener(this)

        expensiveYes.setOnClickListener(this)
        expensiveNo.setOnClickListener(this)

        submit.setOnClickListener(this)

        // Only the root panel is visible at start. The sub-panels become visible when their option
        // is tapped.
        purchaseExpensiveLayout.visibility = View.GONE
        purchaseOtherLayout.visibility = View.GONE
    }

    // This ID labels the root screen for tracking, while the sub-panels report their own names
    // through trackScreenAppearance.
    override fun getTrackingScreenID() = "InApp_survey_root"
}
