/*
 * Shows the shared subscription offer for an expired subscription. Each button posts an
 * ExpiredSubscribeEvent to the app bus, naming the chosen action and carrying this activity. A
 * static launcher starts the screen from the application context.
 */
package com.weltevan.mic.ui.subscription

import android.content.Intent
import com.weltevan.mic.bl.expired.ExpiredSubscriptionHelper.ExpiredSubscribeEvent
import com.weltevan.mic.bl.expired.ExpiredSubscriptionHelper.ExpiredSubscribeHandler
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider

/**
 * Shown when the subscription has expired.
 */
class SubscriptionExpiredActivity : SubscriptionBaseActivity() {

    override fun onClickSubscribe() {
        // The event carries this activity, so whatever handles it on the bus can act on or close
        // this screen.
        BusProvider.bus.post(ExpiredSubscribeEvent(ExpiredSubscribeHandler.SubscribeHandler, this))
    }

    override fun onClickRestore() {
        BusProvider.bus.post(ExpiredSubscribeEvent(ExpiredSubscribeHandler.RestoreHandler, this))
    }

    override fun onClickNoThanks() {
        BusProvider.bus.post(ExpiredSubscribeEvent(ExpiredSubscribeHandler.NoThanksHandler, this))
    }

    override fun getTrackingScreenID(): String? {
        return "mic_subscription_expired"
    }

    companion object {
        fun startActivity() {
            val app = ToolApplication.app
            val intent = Intent(app, SubscriptionExpiredActivity::class.java)
            // Android requires a new-task flag when an activity is started from a non-Activity
            // context, such as the application here.
            BaseActivity.addNewTaskFlagIfNeeded(app, intent)
            app.startActivity(intent)
        }
    }
}
