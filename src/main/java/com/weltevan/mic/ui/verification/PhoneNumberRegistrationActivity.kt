package com.weltevan.mic.ui.verification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.weltevan.mic.R
import com.weltevan.mic.bl.verification.PhoneNumberVerificationHelper
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.KeyboardUtil
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

import kotlinx.android.synthetic.main.verify_number_registration_layout.*

/**
 * Lets the user enter a phone number, then either requests a verification code for it
 * or just saves it.
 *
 * Otto posts:
 * @see com.weltevan.mic.bl.verification.PhoneNumberVerificationHelper.PhoneNumberEvent.COMPLETION
 * @see com.weltevan.mic.bl.verification.PhoneNumberVerificationHelper.PhoneNumberEvent.SKIP
 *
 * Finishes on:
 * @see com.weltevan.mic.bl.verification.PhoneNumberVerificationHelper.FinishEvent
 */
class PhoneNumberRegistrationActivity : BaseActivity(), View.OnClickListener {
    // Saved in onSaveInstanceState so a recreated screen keeps the skip option it was launched
    // with.
    private var showSkipButton: Boolean = false

    /**
     * Whether the phone number is verified with the server or only saved.
     */
    private var shouldVerify: Boolean = true

    override fun getTrackingScreenID(): String? {
        return "registration_phone_number"
    }

    override fun prefersStatusBarHidden(): Boolean {
        return true
    }

    private fun setShowSkipButton(value: Boolean) {
        showSkipButton = value
        // INVISIBLE rather than GONE, so the label still takes up its space in the layout when
        // hidden.
        findViewById<TextView>(R.id.skipLabel).visibility = if (value) View.VISIBLE else View.INVISIBLE
    }

    // Both flags are saved so that after recreation onCreate reads them from here instead of from
    // the launch intent.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(CAN_SKIP, showSkipButton)
        outState.putBoolean(SHOULD_VERIFY, shouldVerify)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.next -> {
                ToolApplication.app.startWait(this)
                val phoneUtil = PhoneNumberUtil.getInstance()
                // The region code is used to interpret numbers entered without a leading "+".
                val number = phoneUtil.parse(verifyPhoneNumberView.getResultNumber(), verifyPhoneNumberView.getResultCode())
                // Formats the number as E.164, e.g. country code 1 and national
                // number 4155550123 give "+14155550123".
                val phoneNumber = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164)
                if (shouldVerify) {
                    Logger.d(TAG, "Sending verification code request to phone number: " + phoneNumber)
                    // The callback ends the wait on both success and error; on error the screen
                    // stays open and shows the server message.
                    UserService.sendVerificationCode(phoneNumber) { err ->
                        ToolApplication.app.endWait()
                        if (err != null) {
                            Logger.d(TAG, "Send verification code request failed with error: " + err.errorMessage)
                            errorLabel.visibility = View.VISIBLE
                            errorLabel.text = err.errorMessage
                        } else {
                            Logger.d(TAG, "Send verification code request succeeded")
                            errorLabel.visibility = View.GONE
                            BusProvider.bus.post(PhoneNumberVerificationHelper.PhoneNumberEvent.COMPLETION)
                        }
                    }
                } else {
                    Logger.d(TAG, "Saving phone number: " + phoneNumber)
                    ToolApplication.app.endWait()
                    UserService.changePhoneNumber(phoneNumber)
                    BusProvider.bus.post(PhoneNumberVerificationHelper.PhoneNumberEvent.COMPLETION)
                }
            }
            // Skip posts SKIP before this screen finishes.
            R.id.skipLabel -> {
                BusProvider.bus.post(PhoneNumberVerificationHelper.PhoneNumberEvent.SKIP)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.verify_number_registration_layout)
        // Saved state takes precedence over the intent extra; skip is hidden unless one of them
        // enables it.
        setShowSkipButton(savedInstanceState?.getBoolean(CAN_SKIP, false) ?: intent.getBooleanExtra(CAN_SKIP, false))
        // Verification is the default when neither saved state nor the intent says otherwise.
        shouldVerify = savedInstanceState?.getBoolean(SHOULD_VERIFY, true) ?: intent.getBooleanExtra(SHOULD_VERIFY, true)
        // Registration is needed for receiveFinshEvent to be called; onDestroy undoes it.
        BusProvider.bus.register(this)
        // Next stays usable only while the number view reports usable input, and is dimmed to half
        // opacity otherwise.
        verifyPhoneNumberView!!.enableVerifyButtonCallback = object : VerifyPhoneNumberView.EnableVerifyButtonCallback {
            override fun enableVerifyButton(enable: Boolean) {
                findViewById<ImageButton>(R.id.next).isEnabled = enable
                findViewById<ImageButton>(R.id.next).alpha = if (enable) 1.0f else 0.5f
            }
        }
        findViewById<ImageButton>(R.id.next).setOnClickListener(this)
        findViewById<TextView>(R.id.skipLabel).setOnClickListener(this)
    }

    override fun onStop() {
        KeyboardUtil.hideSoftKeyboard(this)
        super.onStop()
    }

    // Lets the later verification screens close this one once verification succeeds or is skipped.
    @Subscribe
    fun receiveFinshEvent(event: PhoneNumberVerificationHelper.FinishEvent) {
        finish()
    }

    override fun onDestroy() {
        // Clears the callback and unregisters, pairing with the setup in onCreate.
        verifyPhoneNumberView!!.enableVerifyButtonCallback = null
        BusProvider.bus.unregister(this)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Back is consumed, so this screen is left only through next, skip or a FinishEvent.
            KeyEvent.KEYCODE_BACK -> return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        private val TAG = "PhoneNumberRegistrationActivity"

        /**
         * Intent argument for whether or not to show the skip button
         */
        private val CAN_SKIP = "canSkip"

        /**
         * Intent argument for whether or not to verify the phone number or to just save
         */
        private val SHOULD_VERIFY = "shouldVerify"

        /**
         * Invoke this activity to verify (or firstly, register) the user's phone number.
         *
         * @param context    The source, calling context
         * @param canSkip    Whether or not skip should be an available option.
         * @param shouldVerify Whether to verify the phone number with the server or just save it.
         */
        fun startActivity(context: Context, canSkip: Boolean, shouldVerify: Boolean) {
            val launchIntent = Intent(context, PhoneNumberRegistrationActivity::class.java)
            // Keys must match those read in onCreate.
            launchIntent.putExtra(CAN_SKIP, canSkip)
            launchIntent.putExtra(SHOULD_VERIFY, shouldVerify)
            context.startActivity(launchIntent)
        }
    }
}
