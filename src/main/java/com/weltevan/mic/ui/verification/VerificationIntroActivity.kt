/*
 * Shows an instruction screen before phone number verification and reports the user's choice over
 * the shared Otto bus instead of returning a result. The title, instructions, button label and
 * header button visibility arrive as intent extras through startActivity and are copied into
 * fields. onSaveInstanceState writes those fields back under the same keys, so a recreated
 * activity restores them. The next button posts COMPLETION, the header skip posts CANCEL_HANDLER,
 * and both header back and system back post BACK_HANDLER. The activity registers with the bus in
 * onCreate, unregisters in onDestroy, and closes itself when any FinishEvent is posted.
 */
package com.weltevan.mic.ui.verification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.weltevan.mic.R
import com.weltevan.mic.bl.verification.PhoneNumberVerificationHelper
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.widget.Header
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.verification_intro_layout.*

/**
 * Intro screen that shows instructions before the phone number verification
 */
class VerificationIntroActivity : BaseActivity(), View.OnClickListener {

    // Saves the current fields rather than the intent extras, so values restored once survive any
    // later recreation as well.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(TITLE, titleText)
        outState.putString(INSTRUCTION, instructions)
        outState.putString(INSTRUCTION_BUTTON_TITLE, nextButtonTitle)
        outState.putBoolean(CAN_CANCEL, showBackButton)
        outState.putBoolean(CAN_SKIP, showSkipButton)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Posts completion without finishing; the screen stays open until a FinishEvent
            // arrives through receiveFinishEvent.
            R.id.nextButton -> {
                BusProvider.bus.post(PhoneNumberVerificationHelper.IntroEvent.COMPLETION)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.verification_intro_layout)

        // A null bundle means a fresh launch, so values come from the intent; both branches use
        // the same defaults, with back shown and skip hidden.
        if (savedInstanceState == null) {
            titleText = intent.getStringExtra(TITLE)
            instructions = intent.getStringExtra(INSTRUCTION)
            nextButtonTitle = intent.getStringExtra(INSTRUCTION_BUTTON_TITLE)
            showBackButton = intent.getBooleanExtra(CAN_CANCEL, true)
            showSkipButton = intent.getBooleanExtra(CAN_SKIP, false)
        } else {
            titleText = savedInstanceState.getString(TITLE)
            instructions = savedInstanceState.getString(INSTRUCTION)
            nextButtonTitle = savedInstanceState.getString(INSTRUCTION_BUTTON_TITLE)
            showBackButton = savedInstanceState.getBoolean(CAN_CANCEL, true)
            showSkipButton = savedInstanceState.getBoolean(CAN_SKIP, false)
        }

        headerView.setOnHeaderClickListener(object : Header.OnHeaderClickListener {
            override fun onSkip() {
                BusProvider.bus.post(PhoneNumberVerificationHelper.IntroEvent.CANCEL_HANDLER)
                finish()
            }

            override fun onBack() {
                BusProvider.bus.post(PhoneNumberVerificationHelper.IntroEvent.BACK_HANDLER)
                finish()
            }
        })

        titleLabel.text = titleText
        instructionsLabel.text = instructions
        // A null button title falls back to the verify_now string resource.
        nextButton.text = if (nextButtonTitle == null) getString(R.string.verify_now) else nextButtonTitle

        headerView.showBackButton(showBackButton)
        headerView.showSkipButton(showSkipButton)
        nextButton.setOnClickListener(this)

        // Registration happens here rather than in onStart, so FinishEvents are still received
        // while another screen covers this one.
        BusProvider.bus.register(this)
    }

    @Subscribe
    fun receiveFinishEvent(event: PhoneNumberVerificationHelper.FinishEvent) {
        finish()
    }

    override fun onDestroy() {
        BusProvider.bus.unregister(this)
        super.onDestroy()
    }

    // BACK_HANDLER is posted before the default handling finishes the activity.
    override fun onBackPressed() {
        BusProvider.bus.post(PhoneNumberVerificationHelper.IntroEvent.BACK_HANDLER)
        super.onBackPressed()
    }

    override fun getTrackingScreenID(): String {
        return "call_forwarding_intro"
    }

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    private var titleText: String? = null
    private var instructions: String? = null
    private var nextButtonTitle: String? = null
    private var showBackButton = true
    private var showSkipButton = false

    companion object {

        private val TITLE = "title"
        private val INSTRUCTION = "instructions"
        private val INSTRUCTION_BUTTON_TITLE = "instructionsButtonTitle"
        private val CAN_CANCEL = "canCancel"
        private val CAN_SKIP = "canSkip"

        /**
         * Stores each argument under the companion key that onCreate reads; a null title or null
         * instructions leave the labels empty, and a null button title gets the default label.
         */
        fun startActivity(context: Context, title: String?,
                          instructions: String?, instructionsButtonTitle: String?,
                          canCancel: Boolean, canSkip: Boolean) {
            val intent = Intent(context, VerificationIntroActivity::class.java)
            intent.putExtra(TITLE, title)
            intent.putExtra(INSTRUCTION, instructions)
            intent.putExtra(INSTRUCTION_BUTTON_TITLE, instructionsButtonTitle)
            intent.putExtra(CAN_CANCEL, canCancel)
            intent.putExtra(CAN_SKIP, canSkip)
            context.startActivity(intent)
        }
    }
}
