/*
 * Collects a verification code, shows each typed character in its own cell, and submits the code
 * through UserService.verifyPhoneNumber once six or more characters are present. Each edit runs
 * afterTextChanged, which pads, displays and, when the input is long enough, calls verify. The
 * verify callback either posts completion and finish events on the Otto bus and closes the screen,
 * or switches the cells to the error styling. The resend button asks for a new code and then calls
 * resetState, which clears the input and restores the gray styling. Whether the skip label shows
 * comes from the launch intent and survives recreation through the saved-instance bundle.
 */
package com.weltevan.mic.ui.verification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.weltevan.mic.R
import com.weltevan.mic.bl.verification.PhoneNumberVerificationHelper
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.UserServiceErrorType
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.KeyboardUtil
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.widget.Header

import kotlinx.android.synthetic.main.verification_code_layout.*

/**
 * Once a phone number has been entered the user proceeds to this activity to enter
 * the verification code, which is checked with the server as soon as six characters
 * have been typed.
 *
 *
 * This is the Final Activity For Phone Number Verification.
 *
 *
 * Import component: com.weltevan.mic.bl.verification.PhoneNumberVerificationHelper
 */
class VerificationCodeActivity : BaseActivity() {
    // Tracks the skip label's visibility so onSaveInstanceState can store it; it changes only
    // through setShowSkipButton.
    private var showSkipButton = true

    override fun getTrackingScreenID(): String? {
        return "phone_verification_code"
    }

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    // Keeps the field and the label in step; INVISIBLE rather than GONE keeps the label's space in
    // the layout.
    private fun setShowSkipButton(value: Boolean) {
        showSkipButton = value
        findViewById<TextView>(R.id.skipLabel).visibility = if (value) View.VISIBLE else View.INVISIBLE
    }

    // Stores the skip flag so that onCreate prefers it over the intent extra after the activity is
    // recreated.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SHOW_SKIP_BUTTON, showSkipButton)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.verification_code_layout)
        // Saved state wins over the intent; with neither present the default is true, so the skip
        // label shows unless the caller passed false.
        setShowSkipButton(savedInstanceState?.getBoolean(SHOW_SKIP_BUTTON, true) ?: intent.getBooleanExtra(SHOW_SKIP_BUTTON, true))
        findViewById<EditText>(R.id.inputView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Shadows the nullable parameter with a mutable String so that padding can append
                // to it.
                var s = s?.toString()
                if (s != null) {
                    // Pad short input so each of the six code cells gets a character.
                    if (s.length < 6) {
                        // For example "12" becomes "12" plus four spaces, so cells three to six
                        // show blanks; empty input, as after resetState, blanks all six.
                        while (s.length < 6) {
                            s += " "
                        }
                    } else {
                        // Runs for six or more characters, so each further edit at that length
                        // submits again; only the first six characters are shown below.
                        verify(s)
                    }
                    // After the branch above the string has at least six characters, so indices 0
                    // through 5 are always in range.
                    val ones = s.toCharArray()
                    findViewById<TextView>(R.id.code1View).text = Character.toString(ones[0])
                    findViewById<TextView>(R.id.code2View).text = Character.toString(ones[1])
                    findViewById<TextView>(R.id.code3View).text = Character.toString(ones[2])
                    findViewById<TextView>(R.id.code4View).text = Character.toString(ones[3])
                    findViewById<TextView>(R.id.code5View).text = Character.toString(ones[4])
                    findViewById<TextView>(R.id.code6View).text = Character.toString(ones[5])
                }
            }
        })
        findViewById<Header>(R.id.headerView).setOnHeaderClickListener(object : Header.OnHeaderClickListener {
            // Back only closes this screen and posts no bus events.
            override fun onBack() {
                finish()
            }

            // Unlike the skip label, this posts CodeEvent.CANCEL_HANDLER and does not post
            // PhoneNumberEvent.SKIP.
            override fun onSkip() {
                // Cancel the verification handler.
                BusProvider.bus.post(PhoneNumberVerificationHelper.CodeEvent.CANCEL_HANDLER)
                // Tell the other verification screens to finish.
                BusProvider.bus.post(PhoneNumberVerificationHelper.FinishEvent.FINISH)
                finish()
            }
        })
        // Hides the keyboard, then posts FINISH so screens subscribed to FinishEvent close, and
        // SKIP, the same event PhoneNumberRegistrationActivity posts from its own skip label.
        findViewById<TextView>(R.id.skipLabel).setOnClickListener { v ->
            KeyboardUtil.hideSoftKeyboard(this@VerificationCodeActivity)
            BusProvider.bus.post(PhoneNumberVerificationHelper.FinishEvent.FINISH)
            BusProvider.bus.post(PhoneNumberVerificationHelper.PhoneNumberEvent.SKIP)
            finish()
        }
        findViewById<Button>(R.id.resendButton).setOnClickListener {
            Logger.d(TAG, "Resending verificaiton code...")
            ToolApplication.app.startWait(this@VerificationCodeActivity)
            // The callback runs the same steps whether or not the resend failed: it ends the wait,
            // clears the entered code and reopens the keyboard; a failure is only logged.
            UserService.resendVerificationCode { e ->
                ToolApplication.app.endWait()
                resetState()
                KeyboardUtil.showKeyboard(this@VerificationCodeActivity)
                if (e != null) {
                    Logger.e(TAG, "Resending verification code... Failed with error: " + e.errorMessage)
                } else {
                    Logger.d(TAG, "Resending verification code... Succeeded")
                }
            }
        }
        findViewById<LinearLayout>(R.id.codeLayout).setOnClickListener {
            KeyboardUtil.showKeyboard(this)
        }
    }

    override fun onStop() {
        KeyboardUtil.hideSoftKeyboard(this)
        super.onStop()
    }

    // Hides the keyboard and shows the wait indicator before the server call; the callback ends
    // the wait on both outcomes.
    private fun verify(code: String) {
        Logger.d(TAG, "Verifying phone number with code: " + code)
        KeyboardUtil.hideSoftKeyboard(this)
        ToolApplication.app.startWait(this)
        UserService.verifyPhoneNumber(code) { err ->
            ToolApplication.app.endWait()
            // On success CodeEvent.COMPLETION and then FinishEvent.FINISH are posted before this
            // activity finishes, so subscribers to FinishEvent such as
            // PhoneNumberRegistrationActivity close as well.
            if (err == null) {
                Toast.makeText(this@VerificationCodeActivity, "Phone number successfully verified.", Toast.LENGTH_SHORT).show()
                errorView.visibility = View.GONE
                BusProvider.bus.post(PhoneNumberVerificationHelper.CodeEvent.COMPLETION)
                BusProvider.bus.post(PhoneNumberVerificationHelper.FinishEvent.FINISH)
                finish()
            } else {
                // Both error kinds get the same on-screen treatment; the type only changes the log
                // message.
                if (err.type == UserServiceErrorType.WRONG_VERIFICATION_CODE) {
                    Logger.e(TAG, "Verification failed: invalid code")
                } else {
                    Logger.e(TAG, "Verification failed: unknown error")
                }
                errorView.visibility = View.VISIBLE
                // The error styling stays until resetState runs; typing alone does not restore the
                // gray colors.
                errorColor()
            }
        }
    }

    // Clearing inputView fires afterTextChanged with an empty string, which pads it to six spaces
    // and blanks every code cell; the remaining steps restore the border, the text colors and the
    // background colors of view1 to view5 that errorColor replaced.
    internal fun resetState() {
        inputView.setText("")
        errorView.visibility = View.GONE
        codeLayout.background = ContextCompat.getDrawable(this, R.drawable.enter_number_border)
        code1View.setTextColor(ContextCompat.getColor(this, R.color.gray))
        code2View.setTextColor(ContextCompat.getColor(this, R.color.gray))
        code3View.setTextColor(ContextCompat.getColor(this, R.color.gray))
        code4View.setTextColor(ContextCompat.getColor(this, R.color.gray))
        code5View.setTextColor(ContextCompat.getColor(this, R.color.gray))
        code6View.setTextColor(ContextCompat.getColor(this, R.color.gray))
        view1.setBackgroundColor(ContextCompat.getColor(this, R.color.gray))
        view2.setBackgroundColor(ContextCompat.getColor(this, R.color.gray))
        view3.setBackgroundColor(ContextCompat.getColor(this, R.color.gray))
        view4.setBackgroundColor(ContextCompat.getColor(this, R.color.gray))
        view5.setBackgroundColor(ContextCompat.getColor(this, R.color.gray))
    }

    // Counterpart of resetState: applies the error border and the phone_error color to the same
    // set of views.
    private fun errorColor() {
        codeLayout.background = ContextCompat.getDrawable(this, R.drawable.error_number_border)
        code1View.setTextColor(ContextCompat.getColor(this, R.color.phone_error))
        code2View.setTextColor(ContextCompat.getColor(this, R.color.phone_error))
        code3View.setTextColor(ContextCompat.getColor(this, R.color.phone_error))
        code4View.setTextColor(ContextCompat.getColor(this, R.color.phone_error))
        code5View.setTextColor(ContextCompat.getColor(this, R.color.phone_error))
        code6View.setTextColor(ContextCompat.getColor(this, R.color.phone_error))
        view1.setBackgroundColor(ContextCompat.getColor(this, R.color.phone_error))
        view2.setBackgroundColor(ContextCompat.getColor(this, R.color.phone_error))
        view3.setBackgroundColor(ContextCompat.getColor(this, R.color.phone_error))
        view4.setBackgroundColor(ContextCompat.getColor(this, R.color.phone_error))
        view5.setBackgroundColor(ContextCompat.getColor(this, R.color.phone_error))
    }

    companion object {
        private val TAG = "VerifyCodeActivity"
        private val SHOW_SKIP_BUTTON = "showSkipButton"

        /**
         * Send a user to the verification entry activity.
         *
         * @param context The launch origin
         * @param showSkipButton Whether or not the skip button should be visible or not.
         */
        fun startActivity(context: Context, showSkipButton: Boolean) {
            // The intent carries only the skip flag; onCreate falls back to true if the extra is
            // missing.
            val intent = Intent(context, VerificationCodeActivity::class.java)
            intent.putExtra(SHOW_SKIP_BUTTON, showSkipButton)
            context.startActivity(intent)
        }
    }
}
