/*
 * Checks the user's subscription status through SubscriptionService and sends the flow on
 * according to the result. onCreate applies colours, wires the try-again and skip buttons and
 * starts a check at once. startCheckSubscriptionStatus switches to the loading state and requests
 * the status. On success the callback ends through finishCheckSubscriptionStatus, and on error it
 * switches to the failure state with retry and skip. Each exit posts one SubscriptionShowFlow
 * value and finishes: COMPLETION when hasSubscription() is true, NEXT when it is false, and SKIP
 * from the skip button. The launcher registers the caller's object so it can receive that value.
 */
package com.weltevan.hatool.ui.subscription

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.subscription.SubscriptionHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.widget.AVLoadingIndicatorView

class SubscriptionCheckStatusActivity : HatBaseActivity(), View.OnClickListener {
    override fun getTrackingScreenID(): String {
        return "hat_refinement_v3_test_call_starting"
    }

    companion object {
        fun startActivity(any: Any) {
            val context = ToolApplication.getApp().currentActivity ?: ToolApplication.getApp()
            val intent = Intent(context, SubscriptionCheckStatusActivity::class.java)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
            BusProvider.getBus().register(any)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.subscription_check_status_layout)

        findViewById<Button>(R.id.tryAgainButton).setOnClickListener(this)
        findViewById<Button>(R.id.skipButton).setOnClickListener(this)

        // Colours and button backgrounds are set in code after the layout is inflated, so these
        // calls override whatever the layout declares for the same views.
        findViewById<RelativeLayout>(R.id.container).setBackgroundColor(
            ContextCompat.getColor(this, R.color.background_color))
        findViewById<TextView>(R.id.progressView).setTextColor(
            ContextCompat.getColor(this, R.color.dark))
        findViewById<AVLoadingIndicatorView>(R.id.loading).setIndicatorColor(
            ContextCompat.getColor(this, R.color.dark))
        findViewById<TextView>(R.id.failureView).setTextColor(
            ContextCompat.getColor(this, R.color.dark))

        findViewById<Button>(R.id.skipButton).setTextColor(
            ContextCompat.getColor(this, R.color.dark))
        findViewById<Button>(R.id.tryAgainButton).setTextColor(
            ContextCompat.getColor(this, R.color.dark))
        findViewById<Button>(R.id.skipButton).setBackgroundResource(
            R.drawable.darker_border_button_bg)
        findViewById<Button>(R.id.tryAgainButton).setBackgroundResource(
            R.drawable.darker_border_button_bg)

        // The first check starts immediately, so the screen opens in the loading state rather than
        // waiting for a tap.
        startCheckSubscriptionStatus()
    }

    /**
     * Try again reruns the whole check, which resets to the loading state before the new request.
     * Both buttons are hidden during loading, so they can only be tapped after a failure.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tryAgainButton -> {
                startCheckSubscriptionStatus()
            }
            R.id.skipButton -> {
                skipCheckSubscriptionStatus()
            }
        }
    }

    /**
     * This returns true, but showStartState hides the pause button while a check runs and the
     * failure state shows it again. In effect it is visible only after a failed check.
     */
    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    private fun startCheckSubscriptionStatus() {
        startSave()
        // The callback looks only at e. A null error counts as success and status is not read. The
        // actual outcome is decided afterwards by hasSubscription().
        SubscriptionService.sharedInstance.getSubscriptionStatus(true) { status, e ->
            if (e == null) {
                finishCheckSubscriptionStatus()
            }
            else {
                failedToCheckSubscriptionStatus()
            }
        }
    }

    private fun startSave() {
        showStartState()
    }

    /**
     * Loading state shows the progress text and spinner. It hides the failure message and both
     * buttons so neither can be tapped during a request.
     */
    private fun showStartState() {
        hidePauseButton()
        findViewById<TextView>(R.id.progressView).visibility = View.VISIBLE
        findViewById<AVLoadingIndicatorView>(R.id.loading).visibility = View.VISIBLE
        findViewById<AVLoadingIndicatorView>(R.id.loading).show()
        findViewById<TextView>(R.id.failureView).visibility = View.GONE
        findViewById<Button>(R.id.tryAgainButton).visibility = View.GONE
        findViewById<Button>(R.id.skipButton).visibility = View.GONE
    }

    /**
     * Mirror of showStartState. The failure text is set from the something_went_wrong string each
     * time this runs.
     */
    private fun failedToCheckSubscriptionStatus() {
        showPauseButton()
        findViewById<TextView>(R.id.progressView).visibility = View.GONE
        findViewById<AVLoadingIndicatorView>(R.id.loading).visibility = View.GONE
        findViewById<TextView>(R.id.failureView).text = getString(R.string.something_went_wrong)
        findViewById<TextView>(R.id.failureView).visibility = View.VISIBLE
        findViewById<Button>(R.id.tryAgainButton).visibility = View.VISIBLE
        findViewById<Button>(R.id.skipButton).visibility = View.VISIBLE
    }

    /**
     * hasSubscription() is read only after a successful status call, and its answer picks
     * COMPLETION or NEXT. finish follows the post in both branches.
     */
    private fun finishCheckSubscriptionStatus() {
        if (SubscriptionService.sharedInstance.hasSubscription()) {
            BusProvider.getBus().post(SubscriptionHelper.SubscriptionShowFlow.COMPLETION)
        }
        else {
            BusProvider.getBus().post(SubscriptionHelper.SubscriptionShowFlow.NEXT)
        }
        finish()
    }

    /**
     * SKIP is posted without waiting for any check, so a request still in flight may complete
     * after the screen has finished.
     */
    private fun skipCheckSubscriptionStatus() {
        BusProvider.getBus().post(SubscriptionHelper.SubscriptionShowFlow.SKIP)
        finish()
    }

}
