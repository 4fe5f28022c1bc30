/*
 * Shows the instructions for turning call forwarding off. The off number passed in at launch is
 * displayed, and tapping it opens the dialer with that number filled in. The number and the skip
 * and modal flags travel as intent extras and are written back to saved state, so a recreated
 * screen shows the same number. Skip posts the same bus events as the other instruction screens
 * and closes this one.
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
import com.weltevan.toolbox.util.FontUtils

import kotlinx.android.synthetic.main.call_forwarding_off.*

class CallForwardingOffActivity : CallForwardingBaseActivity() {

    override fun getTrackingScreenID() : String { return "call_forwarding_instructions" }

    // Filled in onCreate; a missing extra or saved value leaves it empty, which leaves the number
    // label blank.
    private var offNumber = ""

    companion object {
        private const val OFF_NUMBER = "offNumber"
        /**
         * Same string as the base class key, so this private copy reads and writes the same extra
         * and bundle entry.
         */
        private const val CAN_SKIP = "canSkip"
        fun startActivity(
                context: Context,
                offNumber: String,
                canSkip: Boolean,
                showModally: Boolean
        ) {
            val intent = Intent(context, CallForwardingOffActivity::class.java)
            intent.putExtra(OFF_NUMBER, offNumber)
            intent.putExtra(CAN_SKIP, canSkip)
            intent.putExtra(SHOW_MODALLY, showModally)
            context.startActivity(intent)
        }
    }

    override fun prefersStatusBarHidden(): Boolean { return false }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(OFF_NUMBER, offNumber)
        outState.putBoolean(CAN_SKIP, canSkip)
        outState.putBoolean(SHOW_MODALLY, showModally)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (savedInstanceState) {
            null -> {
                canSkip = intent.getBooleanExtra(CAN_SKIP, false)
                showModally = intent.getBooleanExtra(SHOW_MODALLY, false)
                offNumber = intent.getStringExtra(OFF_NUMBER) ?: ""
            }
            else -> {
                canSkip = savedInstanceState.getBoolean(CAN_SKIP, false)
                showModally = savedInstanceState.getBoolean(SHOW_MODALLY, false)
                offNumber = savedInstanceState.getString(OFF_NUMBER) ?: ""
            }
        }

        setContentView(R.layout.call_forwarding_off)
        setStatusBarColor(Color.parseColor("#4BC1EE"))
        setDarkStatusIcon(false)

        toolbar.setNavigationOnClickListener { (this@CallForwardingOffActivity).finish() }

        val noLongerText = getString(R.string.off_tip2)

        // Builds the tip text through FontUtils.highlightStrings with the phrase list and styling
        // arguments shown. The returned text, not the plain string, is what offNoLonger displays.
        val spannableText =
                FontUtils.highlightStrings(
                        noLongerText,
                        arrayOf<String>("no longer appear"),
                        R.font.apercu_bold,
                        20,
                        R.color.no_longer_fontcolor,
                        this
                )
        offNoLonger.text = spannableText
        callForwardingOff.text = offNumber
        callForwardingOff.setOnClickListener { call(offNumber) }
        skipButton.visibility = if (canSkip) View.VISIBLE else View.GONE
        skipButton.setOnClickListener {
            BusProvider.getBus().post(IntroEvent.BACK_HANDLER)
            BusProvider.getBus().post(NoCarrierEvent.FINISH_ACTIVITY)
            this@CallForwardingOffActivity.finish()
        }
    }

    // ACTION_DIAL only opens the dialer with the number filled in and the user must press call, so
    // no call permission is needed. Uri.fromParts encodes phone as the scheme-specific part, so
    // characters such as * or # stay inside the number instead of being parsed as URI syntax.
    private fun call(phone: String) {
        val callIntent = Intent(Intent.ACTION_DIAL)
        callIntent.data = Uri.fromParts("tel", phone, "#")
        startActivity(callIntent)
    }

}
