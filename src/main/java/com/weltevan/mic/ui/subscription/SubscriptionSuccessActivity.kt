/*
 * Shows a confirmation screen with the status bar visible. Tapping the completion image posts a
 * SuccessHandler event to the app bus and passes this activity along. The screen keeps no state of
 * its own, and any closing or navigation is left to whoever receives the event.
 */
package com.weltevan.mic.ui.subscription

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.weltevan.mic.R
import com.weltevan.mic.bl.expired.ExpiredSubscriptionHelper.ExpiredSubscribeEvent
import com.weltevan.mic.bl.expired.ExpiredSubscriptionHelper.ExpiredSubscribeHandler
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.util.BusProvider

/**
 * Extends BaseActivity directly rather than SubscriptionBaseActivity, so it has no pager or
 * auto-advance loop.
 */
class SubscriptionSuccessActivity : BaseActivity() {

    override fun getTrackingScreenID(): String? {
        return "mic_subscription_success"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subscription_success_layout)
        findViewById<ImageView>(R.id.completion).setOnClickListener {
            BusProvider.bus.post(ExpiredSubscribeEvent(ExpiredSubscribeHandler.SuccessHandler, this))
        }
    }

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    companion object {
        /**
         * Uses the caller's context as given, so a non-Activity context would need its own
         * new-task flag.
         */
        fun startActivity(context : Context) {
            val intent = Intent(context, SubscriptionSuccessActivity::class.java)
            context.startActivity(intent)
        }
    }
}
