/*
 * Shows the screen used when no carrier is available. Its skip and feedback exits close it and
 * post NoCarrierEvent values, so other bus-registered screens subscribed to that type, such as the
 * intro screen, also finish. Launch flags follow the same fresh-launch-or-restore pattern as the
 * sibling screens. Only canSkip and showModally are carried, so canCancel keeps the base default.
 */
package com.weltevan.mic.ui.callForwarding

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View

import com.weltevan.mic.R
import com.weltevan.mic.bl.callForwarding.CallForwardingHelper.IntroEvent
import com.weltevan.mic.bl.callForwarding.CallForwardingHelper.NoCarrierEvent
import com.weltevan.toolbox.setDarkStatusIcon
import com.weltevan.toolbox.setStatusBarColor
import com.weltevan.toolbox.util.BusProvider

import kotlinx.android.synthetic.main.call_forwarding_no_carrier.*

class CallForwardingNoCarrierActivity : CallForwardingBaseActivity() {

    override fun getTrackingScreenID() : String { return "call_forwarding_intro" }

    companion object {
        fun startActivity(
                context: Context,
                canSkip: Boolean,
                canCancel: Boolean,
                showModally: Boolean
        ) {
            val intent = Intent(context, CallForwardingNoCarrierActivity::class.java)
            intent.putExtra(CAN_SKIP, canSkip)
            intent.putExtra(SHOW_MODALLY, showModally)
            context.startActivity(intent)
        }
    }

    override fun prefersStatusBarHidden(): Boolean { return false }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(CAN_SKIP, canSkip)
        outState.putBoolean(SHOW_MODALLY, showModally)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (savedInstanceState) {
            null -> {
                canSkip = intent.getBooleanExtra(CAN_SKIP, false)
                showModally = intent.getBooleanExtra(SHOW_MODALLY, false)
            }
            else -> {
                canSkip = savedInstanceState.getBoolean(CAN_SKIP, false)
                showModally = savedInstanceState.getBoolean(SHOW_MODALLY, false)
            }
        }

        setContentView(R.layout.call_forwarding_no_carrier)
        setStatusBarColor(Color.parseColor("#4BC1EE"))
        setDarkStatusIcon(false)

        // The toolbar arrow only finishes this screen and posts nothing on the bus.
        toolbar.setNavigationOnClickListener { (this@CallForwardingNoCarrierActivity).finish() }
        skipButton.visibility = if (canSkip) View.VISIBLE else View.GONE
        // Skip posts BACK_HANDLER before FINISH_ACTIVITY, so listeners get the back signal first.
        // The intro screen, if it is still open, then finishes on the NoCarrierEvent.
        skipButton.setOnClickListener {
            BusProvider.getBus().post(IntroEvent.BACK_HANDLER)
            BusProvider.getBus().post(NoCarrierEvent.FINISH_ACTIVITY)
            this@CallForwardingNoCarrierActivity.finish()
        }
        // Feedback finishes this screen and tells the other screens to finish. It then posts
        // COMPLETION 300 ms later through a Handler on the main looper. The delayed post still
        // runs after this activity has started finishing, because it does not depend on the
        // activity's own bus registration.
        feedbackButton.setOnClickListener {
            this@CallForwardingNoCarrierActivity.finish()
            BusProvider.getBus().post(NoCarrierEvent.FINISH_ACTIVITY)
            val handler = Handler()
            handler.postDelayed({BusProvider.getBus().post(NoCarrierEvent.COMPLETION)},300)
        }
    }



}
