/*
 * Shows the instructions for turning call forwarding on, in the same layout pattern as the off
 * screen: the number given at launch is displayed, and tapping it opens the dialer prefilled with
 * it. The number and the skip and modal flags come from intent extras on a fresh launch, and from
 * the bundle written in onSaveInstanceState after recreation. Skip posts BACK_HANDLER and then
 * FINISH_ACTIVITY, closing this screen and any bus-registered screen subscribed to NoCarrierEvent.
 */
package com.weltevan.mic.ui.callForwarding

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.weltevan.mic.R
import com.weltevan.mic.bl.callForwarding.CallForwardingHelper.IntroEvent
import com.weltevan.mic.bl.callForwarding.CallForwardingHelper.NoCarrierEvent
import com.weltevan.toolbox.setDarkStatusIcon
import com.weltevan.toolbox.setStatusBarColor
import com.weltevan.toolbox.util.BusProvider

import kotlinx.android.synthetic.main.call_forwarding_on.*

class CallForwardingOnActivity : CallForwardingBaseActivity() {

    override fun getTrackingScreenID() : String { return "call_forwarding_instructions" }

    // Stays empty when neither the intent nor the saved bundle holds ON_NUMBER, leaving the label
    // blank.
    private var onNumber = ""

    companion object {
        private const val ON_NUMBER = "onNumber"
        fun startActivity(
                context: Context,
                onNumber: String,
                canSkip: Boolean,
                showModally: Boolean
        ) {
            val intent = Intent(context, CallForwardingOnActivity::class.java)
            intent.putExtra(ON_NUMBER, onNumber)
            intent.putExtra(CAN_SKIP, canSkip)
            intent.putExtra(SHOW_MODALLY, showModally)
            context.startActivity(intent)
        }
    }

    override fun prefersStatusBarHidden(): Boolean { return false }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ON_NUMBER, onNumber)
        outState.putBoolean(CAN_SKIP, canSkip)
        outState.putBoolean(SHOW_MODALLY, showModally)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Example: launched with canSkip true, the first creation reads it from the extras. After
        // a rotation savedInstanceState is non-null, so the bundle value is used and the skip
        // button stays visible.
        when (savedInstanceState) {
            null -> {
                canSkip = intent.getBooleanExtra(CAN_SKIP, false)
                showModally = intent.getBooleanExtra(SHOW_MODALLY, false)
                onNumber = intent.getStringExtra(ON_NUMBER) ?: ""
            }
            else -> {
                canSkip = savedInstanceState.getBoolean(CAN_SKIP, false)
                showModally = savedInstanceState.getBoolean(SHOW_MODALLY, false)
                onNumber = savedInstanceState.getString(ON_NUMBER) ?: ""
            }
        }

        setContentView(R.layout.call_forwarding_on)
        setStatusBarColor(Color.parseColor("#4BC1EE"))
        setDarkStatusIcon(false)

        toolbar.setNavigationOnClickListener { (this@CallForwardingOnActivity).finish() }
        callForwardingOn.text = onNumber
        callForwardingOn.setOnClickListener { call(onNumber) }
        skipButton.visibility = if (canSkip) View.VISIBLE else View.GONE
        skipButton.setOnClickListener {
            BusProvider.getBus().post(IntroEvent.BACK_HANDLER)
            BusProvider.getBus().post(NoCarrierEvent.FINISH_ACTIVITY)
            this@CallForwardingOnActivity.finish()
        }
    }

    // Opens the dialer rather than placing the call, so the user confirms it. fromParts keeps any
    // * or # in the number encoded within the scheme-specific part.
    private fun call(phone: String) {
        val callIntent = Intent(Intent.ACTION_DIAL)
        callIntent.data = Uri.fromParts("tel", phone, "#")
        startActivity(callIntent)
    }

}
