/*
 * Collects a phone number and converts it to E.164 with libphonenumber. Depending on shouldVerify,
 * it then either asks UserService to send a verification code to that number or saves the number
 * directly. Outcomes travel over the shared Otto bus as PhoneNumberEvent values, and a FinishEvent
 * from any poster closes the screen. Launch options arrive as extras from startActivity and are
 * saved again under the same keys in onSaveInstanceState. The visibility setters touch views, so
 * they are assigned only after setContentView in onCreate, and the view's
 * EnableVerifyButtonCallback controls whether the next button can be used.
 */
package com.weltevan.mic.ui.verification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.weltevan.mic.R
import com.weltevan.mic.bl.verification.PhoneNumberVerificationHelper
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.KeyboardUtil
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.widget.Header
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.verify_number_setting_layout.*

class VerifyPhoneNumberActivity : BaseActivity(), View.OnClickListener {
    // The setter pushes each new value to the header; the initializer sets only the backing field
    // and touches no view.
    private var showBackButton = true
        set(value) {
            field = value
            headerView.showBackButton(value)
        }
    private var showSkipButton = false
        set(value) {
            field = value
            // INVISIBLE rather than GONE keeps the label's layout space while skip is hidden.
            skipLabel.visibility = if (value)
                View.VISIBLE
            else
                View.INVISIBLE
        }
    private var phoneNumber: String? = null
    // True sends the number to the server for a verification code; false only saves it as the
    // user's number.
    private var shouldVerify = true

    // Hides the soft keyboard whenever the screen stops being visible.
    override fun onStop() {
        KeyboardUtil.hideSoftKeyboard(this)
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SHOW_BACK_BUTTON, showBackButton)
        outState.putBoolean(SHOW_SKIP_BUTTON, showSkipButton)
        outState.putString(PHONE_NUMBER, phoneNumber)
        outState.putBoolean(SHOULD_VERIFY, shouldVerify)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.nextButton -> {
                // Starts the app-wide wait indicator; both branches below call endWait, the verify
                // branch only once the server callback runs.
                ToolApplication.app.startWait(this)

                // parse number to international format
                val phoneUtil = PhoneNumberUtil.getInstance()
                // The second argument is libphonenumber's default region, which is used when the
                // entered number has no leading plus and country code.
                val number = phoneUtil.parse(verifyPhoneNumberView.getResultNumber(), verifyPhoneNumberView.getResultCode())
                // Formats the number in international E.164 form, e.g. country code 49
                // and national number 301234567 give "+49301234567".
                val phoneNumberString = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164)

                if (shouldVerify) {
                    Logger.d(TAG, "Sending verification code request to phone number: $phoneNumberString")
                    UserService.sendVerificationCode(phoneNumberString) {
                        ToolApplication.app.endWait()

                        // The callback receives an error object on failure and null on success;
                        // the let block yields Unit, so the run branch executes only when the
                        // error is null.
                        it?.let {
                            Logger.d(TAG, "Send verification code request failed with error: ${it.errorMessage}")
                            // On failure the error text is shown and no event is posted, so the
                            // user stays on this screen and can retry.
                            errorView.visibility = View.VISIBLE
                            errorView.text = it.errorMessage
                        } ?: run {
                            Logger.d(TAG, "Send verification code request succeeded")
                            // Hides any error left from an earlier failed attempt before posting
                            // completion.
                            errorView.visibility = View.GONE

                            // fire completion event
                            BusProvider.bus.post(PhoneNumberVerificationHelper.PhoneNumberEvent.COMPLETION)
                        }
                    }
                } else {
                    Logger.d(TAG, "Saving phone number: $phoneNumberString")
                    // This branch makes no server round trip, so the wait indicator ends at once.
                    ToolApplication.app.endWait()

                    // save phone number and fire completion event
                    UserService.changePhoneNumber(phoneNumberString)
                    BusProvider.bus.post(PhoneNumberVerificationHelper.PhoneNumberEvent.COMPLETION)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.verify_number_setting_layout)

        // Assigning through the setters updates the header and the skip label immediately, which
        // is why this step runs after setContentView.
        if (savedInstanceState == null) {
            showBackButton = intent.getBooleanExtra(SHOW_BACK_BUTTON, true)
            showSkipButton = intent.getBooleanExtra(SHOW_SKIP_BUTTON, false)
            phoneNumber = intent.getStringExtra(PHONE_NUMBER)
            shouldVerify = intent.getBooleanExtra(SHOULD_VERIFY, true)
        } else {
            showBackButton = savedInstanceState.getBoolean(SHOW_BACK_BUTTON, true)
            showSkipButton = savedInstanceState.getBoolean(SHOW_SKIP_BUTTON, false)
            phoneNumber = savedInstanceState.getString(PHONE_NUMBER)
            shouldVerify = savedInstanceState.getBoolean(SHOULD_VERIFY, true)
        }

        // The label depends on the mode; these strings are literals, not resources.
        nextButton.text = if (shouldVerify) "Verify" else "Next"

        headerView.setOnHeaderClickListener(object : Header.OnHeaderClickListener {
            override fun onSkip() {
                BusProvider.bus.post(PhoneNumberVerificationHelper.PhoneNumberEvent.CANCEL_HANDLER)
                // FINISH reaches every registered subscriber, including VerificationIntroActivity,
                // so skipping here also closes the intro screen if it is still open.
                BusProvider.bus.post(PhoneNumberVerificationHelper.FinishEvent.FINISH)
                this@VerifyPhoneNumberActivity.finish()
            }

            override fun onBack() {
                BusProvider.bus.post(PhoneNumberVerificationHelper.PhoneNumberEvent.BACK_HANDLER)
                KeyboardUtil.hideSoftKeyboard(this@VerifyPhoneNumberActivity)
                this@VerifyPhoneNumberActivity.finish()
            }
        })

        nextButton.setOnClickListener(this)

        BusProvider.bus.register(this)

        verifyPhoneNumberView.enableVerifyButtonCallback = object: VerifyPhoneNumberView.EnableVerifyButtonCallback {
            override fun enableVerifyButton(enable: Boolean) {
                nextButton.isEnabled = enable
                // A disabled button is drawn at half opacity; the view decides when the input
                // allows enabling it.
                nextButton.alpha = if (enable) 1f else 0.5f
            }
        }
    }

    @Subscribe
    fun receiveFinshEvent(finishEvent: PhoneNumberVerificationHelper.FinishEvent) {
        this.finish()
    }

    override fun onDestroy() {
        // Clears the callback before unregistering, so the view no longer refers to this
        // activity's button after destruction.
        verifyPhoneNumberView.enableVerifyButtonCallback = null
        BusProvider.bus.unregister(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        BusProvider.bus.post(PhoneNumberVerificationHelper.PhoneNumberEvent.BACK_HANDLER)
        super.onBackPressed()
    }

    override fun getTrackingScreenID(): String {
        return "phone_number_input"
    }

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    companion object {
        private val TAG = "VerifyPhoneNumberActivity"
        private val SHOW_BACK_BUTTON = "showBackButton"
        private val SHOW_SKIP_BUTTON = "showSkipButton"
        private val PHONE_NUMBER = "phoneNumber"
        private val SHOULD_VERIFY = "shouldVerify"

        /**
         * Stores the launch options under the keys that onCreate reads; a null phoneNumber is
         * accepted.
         */
        fun startActivity(context: Context, showBackButton: Boolean, showSkipButton: Boolean, phoneNumber: String?, shouldVerify: Boolean) {
            val intent = Intent(context, VerifyPhoneNumberActivity::class.java)
            intent.putExtra(SHOW_BACK_BUTTON, showBackButton)
            intent.putExtra(SHOW_SKIP_BUTTON, showSkipButton)
            intent.putExtra(PHONE_NUMBER, phoneNumber)
            intent.putExtra(SHOULD_VERIFY, shouldVerify)
            context.startActivity(intent)
        }
    }
}
