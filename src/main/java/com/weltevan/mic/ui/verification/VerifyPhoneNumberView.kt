/*
 * Lets the user choose a country and type a phone number, keeping the dial-code field, the country
 * picker and the formatted number field in step, and reports through a callback whether the number
 * is valid. Once the view is attached, typing a dial code selects the picker's country. A picker
 * change rewrites the dial code and re-formats the number for the new region. Each edit to either
 * field ends in updateVerifyButtonState, which parses the number against the picker's region.
 * phoneNumber is only read in onAttachedToWindow, so it must be set before the view is attached.
 */
package com.weltevan.mic.ui.verification

import android.content.Context
import android.os.Build
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.weltevan.mic.R
import com.weltevan.toolbox.util.KeyboardUtil
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.widget.ccp.CountryCodePicker

class VerifyPhoneNumberView(context: Context,
        attrs: AttributeSet)
    : RelativeLayout(context, attrs),
        View.OnClickListener {
    /**
     * Formatting watcher now attached to the number field, kept so updatePhoneNumber can detach it
     * before attaching one for a new region.
     */
    private var textWatcher: PhoneNumberFormattingTextWatcher? = null

    /**
     * Optional full number used to prefill both fields on attach; without a leading plus it is
     * parsed with the US region.
     */
    var phoneNumber: String? = null

    var enableVerifyButtonCallback: EnableVerifyButtonCallback? = null

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.verify_number_layout, this)
    }

    /**
     * Returns the field text as shown, trimmed, so it can include separators inserted by the
     * formatting watcher.
     */
    fun getResultNumber(): String {
        return findViewById<EditText>(R.id.phoneNumberView)
                .text
                .toString()
                .trim()
    }

    fun getResultCode(): String {
        return findViewById<CountryCodePicker>(R.id.countryPicker).selectedCountryNameCode
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dialCodeLayout -> {
                findViewById<EditText>(R.id.dialCodeView).requestFocus()
                // Moving the cursor after the existing dial code makes typing append to it.
                findViewById<EditText>(R.id.dialCodeView).setSelection(findViewById<EditText>(
                        R.id.dialCodeView).text.length)
                KeyboardUtil.showKeyboard(context)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Watches the dial-code field: "+44" becomes 44 and selects that country, while text that
        // is not a number, such as a lone "+", throws and is only logged; the button state is
        // re-checked either way.
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    try {
                        findViewById<CountryCodePicker>(R.id.countryPicker).setCountryForPhoneCode(Integer.valueOf(s.toString().replace("+", "")))
                    } catch (ex: Exception) {
                        Logger.e(TAG, "Set country failed", ex)
                    }
                }
                updateVerifyButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        findViewById<CountryCodePicker>(R.id.countryPicker).setOnCountryChangeListener {
            // The watcher is detached while the text is rewritten, so setting the dial code does
            // not run back into setCountryForPhoneCode and this listener.
            findViewById<EditText>(R.id.dialCodeView).removeTextChangedListener(textWatcher)
            findViewById<EditText>(R.id.dialCodeView).setText(findViewById<CountryCodePicker>(R.id.countryPicker).selectedCountryCode)
            findViewById<EditText>(R.id.dialCodeView).addTextChangedListener(textWatcher)
            findViewById<EditText>(R.id.dialCodeView).setSelection(findViewById<EditText>(
                    R.id.dialCodeView).text.length)
            // Rebuilds the formatter for the newly chosen region.
            updatePhoneNumber()
        }

        if(TextUtils.isEmpty(phoneNumber)) {
            findViewById<EditText>(R.id.dialCodeView).setText(findViewById<CountryCodePicker>(R.id.countryPicker).defaultCountryCode)
        } else {
            val phoneUtil = PhoneNumberUtil.getInstance()
            // A number that cannot be parsed throws out of onAttachedToWindow.
            val number = phoneUtil.parse(phoneNumber, "US")
            findViewById<CountryCodePicker>(R.id.countryPicker).setCountryForPhoneCode(number.countryCode)
            findViewById<EditText>(R.id.phoneNumberView).setText(phoneUtil.getNationalSignificantNumber(number))
        }

        findViewById<LinearLayout>(R.id.dialCodeLayout).setOnClickListener(this)

        // Attached only after the initial dial code is set, so that prefill does not pass through
        // this watcher.
        findViewById<EditText>(R.id.dialCodeView).addTextChangedListener(textWatcher)

        // Installs the formatter for the current region and reformats any prefilled national
        // number.
        updatePhoneNumber()
    }

    /**
     * Swaps the formatting watcher for one bound to the picker's current region and re-enters the
     * number as bare digits, so "(650) 253-0000" becomes "6502530000" and is reformatted by the
     * new watcher.
     */
    private fun updatePhoneNumber() {
        val number = PhoneNumberUtil.normalizeDigitsOnly(findViewById<EditText>(
                R.id.phoneNumberView).text.toString())

        if (textWatcher != null) {
            findViewById<EditText>(R.id.phoneNumberView).removeTextChangedListener(textWatcher)
        }
        // The region-taking constructor of PhoneNumberFormattingTextWatcher exists only from
        // Lollipop; the no-argument one formats for the device locale's country.
        textWatcher = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PhoneNumberTextWatcher(findViewById<CountryCodePicker>(R.id.countryPicker).selectedCountryNameCode)
        } else {
            PhoneNumberTextWatcher()
        }
        findViewById<EditText>(R.id.phoneNumberView).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.phoneNumberView).setText("")
        findViewById<EditText>(R.id.phoneNumberView).setText(number)
        // Leaves the cursor at the end of the reformatted number.
        findViewById<EditText>(R.id.phoneNumberView).setSelection(findViewById<EditText>(
                R.id.phoneNumberView).text.length)
    }

    /**
     * Enables verification only when both fields are non-empty and the number parses as valid for
     * the picker's region; a parse failure leaves it disabled. When a callback is set, it receives
     * the result on every call.
     */
    private fun updateVerifyButtonState() {
        var verifyButtonEnabled = false
        if (getResultNumber().isNotEmpty() &&
                findViewById<EditText>(R.id.dialCodeView).text.toString().trim()
                        .isNotEmpty()) {
            val resultNumber = getResultNumber()
            val region = findViewById<CountryCodePicker>(R.id.countryPicker).selectedCountryNameCode
            if (region != null) {
                try {
                    val phoneUtil = PhoneNumberUtil.getInstance()
                    verifyButtonEnabled = phoneUtil.isValidNumber(phoneUtil.parse(resultNumber, region))
                } catch (ex: Exception) {
                    Logger.d(TAG, "parse number failed  " + ex.message)

                }
            }

            if (enableVerifyButtonCallback != null) {
                enableVerifyButtonCallback!!.enableVerifyButton(verifyButtonEnabled)
            }
        } else {
            if (enableVerifyButtonCallback != null) {
                enableVerifyButtonCallback!!.enableVerifyButton(false)
            }
        }
    }

    /**
     * Formats as the user types and then re-checks validity, since formatting changes what
     * getResultNumber returns.
     */
    private inner class PhoneNumberTextWatcher : PhoneNumberFormattingTextWatcher {
        constructor(countryCode: String) : super(countryCode)
        constructor() : super()

        override fun afterTextChanged(s: Editable) {
            super.afterTextChanged(s)
            updateVerifyButtonState()
        }
    }

    /**
     * Implemented by the host so it can enable or disable its verify button.
     */
    interface EnableVerifyButtonCallback {
        fun enableVerifyButton(enable: Boolean)
    }

    companion object {
        const val TAG = "VerifyPhoneNumberView"
    }
}
