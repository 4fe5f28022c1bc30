/*
 * Shows the intro screen that offers to turn call forwarding on or off. Each button press becomes
 * an IntroEvent posted on the shared bus; the screen does not act on it itself. Launch flags
 * arrive as intent extras through startActivity and are restored from saved state after
 * recreation. They decide whether the skip button shows and whether the toolbar offers a way back.
 * Leaving by back, toolbar or skip posts BACK_HANDLER first, and any NoCarrierEvent received
 * through the base class's bus registration closes the screen.
 */
package com.weltevan.mic.ui.callForwarding

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.weltevan.mic.R
import com.weltevan.mic.bl.callForwarding.CallForwardingHelper.IntroEvent
import com.weltevan.mic.bl.callForwarding.CallForwardingHelper.NoCarrierEvent
import com.weltevan.toolbox.setDarkStatusIcon
import com.weltevan.toolbox.setStatusBarColor
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils
import com.squareup.otto.Subscribe

import kotlinx.android.synthetic.main.call_forwarding_intro.*

class CallForwardingIntroActivity : CallForwardingBaseActivity() {

    override fun getTrackingScreenID() : String { return "call_forwarding_intro" }

    companion object {
        fun startActivity(
                context: Context,
                canSkip: Boolean,
                canCancel: Boolean,
                showModally: Boolean
        ) {
            val intent = Intent(context, CallForwardingIntroActivity::class.java)
            intent.putExtra(CAN_SKIP, canSkip)
            intent.putExtra(CAN_CANCEL, canCancel)
            intent.putExtra(SHOW_MODALLY, showModally)
            context.startActivity(intent)
        }
    }

    override fun prefersStatusBarHidden(): Boolean { return false }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(CAN_SKIP, canSkip)
        outState.putBoolean(CAN_CANCEL, canCancel)
        outState.putBoolean(SHOW_MODALLY, showModally)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle means a fresh launch, so the flags come from the extras; otherwise the
        // values written in onSaveInstanceState are used. canCancel defaults to true in both
        // branches, so a launch without that extra still shows the back arrow.
        when (savedInstanceState) {
            null -> {
                canSkip = intent.getBooleanExtra(CAN_SKIP, false)
                canCancel = intent.getBooleanExtra(CAN_CANCEL, true)
                showModally = intent.getBooleanExtra(SHOW_MODALLY, false)
            }
            else -> {
                canSkip = savedInstanceState.getBoolean(CAN_SKIP, false)
                canCancel = savedInstanceState.getBoolean(CAN_CANCEL, true)
                showModally = savedInstanceState.getBoolean(SHOW_MODALLY, false)
            }
        }

        setContentView(R.layout.call_forwarding_intro)
        setStatusBarColor(Color.parseColor("#4BC1EE"))
        setDarkStatusIcon(false)
        //Set text
        val introText =
                FontUtils.highlightStrings(
                        getString(R.string.turn_on_call_forwarding),
                        arrayOf<String>("personalized"),
                        R.font.apercu_medium,
                        20,
                        R.color.gray,
                        this
                )

        topLabel.text = introText
        // With canCancel false the toolbar arrow is removed and no listener is set; the system
        // back key still goes through onBackPressed below.
        if (!canCancel) {
            toolbar.navigationIcon = null //Don't allow user to back out of this
        } else {
            toolbar.setNavigationOnClickListener {
                BusProvider.getBus().post(IntroEvent.BACK_HANDLER)
                (this@CallForwardingIntroActivity).finish()
            }
        }
        skipButton.visibility = if (canSkip) View.VISIBLE else View.GONE
        // The listener is set even when the button is hidden, but it can only fire when canSkip
        // made the button visible.
        skipButton.setOnClickListener {
            BusProvider.getBus().post(IntroEvent.BACK_HANDLER)
            (this@CallForwardingIntroActivity).finish()
        }
        turnOnButton.setOnClickListener { BusProvider.getBus().post(IntroEvent.ON) }
        turnOffButton.setOnClickListener { BusProvider.getBus().post(IntroEvent.OFF) }
    }

    // Otto picks subscribers by parameter type, so any NoCarrierEvent value closes this screen,
    // such as FINISH_ACTIVITY or COMPLETION posted by the other call-forwarding screens.
    @Subscribe fun receiveFinishEvent(event: NoCarrierEvent) {finish()}

    // Otto delivers synchronously, so subscribers run before the default back handling finishes
    // the activity.
    override fun onBackPressed() {
        BusProvider.getBus().post(IntroEvent.BACK_HANDLER)
        super.onBackPressed()
    }

}
