/*
 * Subscription screen whose layout and buttons come from SubscriptionBaseActivity. This subclass
 * turns the restore, no-thanks and subscribe callbacks into SubscribeEvent posts on the shared
 * bus. Each event carries a handler value and this activity. The launcher starts the activity with
 * a cancel title extra.
 */
package com.weltevan.hatool.ui.subscription

import android.content.Context
import android.content.Intent
import android.view.KeyEvent

import androidx.viewpager.widget.ViewPager

import com.weltevan.hatool.bl.assessment.subscription.SubscriptionHelper
import com.weltevan.mic.ui.subscription.SubscriptionBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider

class SubscriptionActivity : SubscriptionBaseActivity(), ViewPager.OnPageChangeListener {
    override fun getTrackingScreenID(): String {
        return "hat_subscribe"
    }

    companion object {
        /**
         * currentContext may be null, and then the application context starts the activity. A null
         * cancelTitle is stored as-is under CANCEL_TITLE.
         */
        fun startActivity(currentContext: Context?, cancelTitle: String?) {
            val context = currentContext ?: ToolApplication.getApp()
            val intent = Intent(context, SubscriptionActivity::class.java)
            intent.putExtra(CANCEL_TITLE, cancelTitle)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
        }
    }

    /**
     * Each click callback passes this activity along with its handler value, so the receiver of
     * the event gets the screen that raised it.
     */
    override fun onClickRestore() {
        BusProvider.getBus().post(SubscriptionHelper.SubscribeEvent(
            SubscriptionHelper.SubscribeHandler.RestoreHandler,
            this))
    }

    override fun onClickNoThanks() {
        BusProvider.getBus().post(SubscriptionHelper.SubscribeEvent(
            SubscriptionHelper.SubscribeHandler.NoThanksHandler,
            this))
    }

    override fun onClickSubscribe() {
        BusProvider.getBus().post(SubscriptionHelper.SubscribeEvent(
            SubscriptionHelper.SubscribeHandler.SubscribeHandler,
            this))
    }

    /**
     * Returning true for KEYCODE_BACK consumes the back key so it never reaches the superclass.
     * Every other key goes to super unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        }
        else super.onKeyDown(keyCode, event)
    }
}
