package com.weltevan.toolbox.widget.ccp

import android.app.AlertDialog
import android.content.Context
import android.telephony.TelephonyManager
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/**
 * Shows the chosen country as "+code name-code" and lets the user pick another from the countries
 * the phone number library knows. It starts on the device's country (network, then locale),
 * falling back to the US.
 */
class CountryCodePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun interface OnCountryChangeListener {
        fun onCountrySelected()
    }

    private val phoneUtil = PhoneNumberUtil.getInstance()
    private var onCountryChangeListener: OnCountryChangeListener? = null

    /**
     * ISO 3166 code of the device's country, e.g. "US".
     */
    val defaultCountryNameCode: String = detectCountry()

    /**
     * Dial code of the device's country, without "+", e.g. "1".
     */
    val defaultCountryCode: String
        get() = phoneUtil.getCountryCodeForRegion(defaultCountryNameCode).toString()

    var selectedCountryNameCode: String = defaultCountryNameCode
        private set

    val selectedCountryCode: String
        get() = phoneUtil.getCountryCodeForRegion(selectedCountryNameCode).toString()

    init {
        gravity = Gravity.CENTER_VERTICAL
        updateText()
        setOnClickListener { showPicker() }
    }

    fun setOnCountryChangeListener(listener: OnCountryChangeListener?) {
        onCountryChangeListener = listener
    }

    /**
     * Selects the main country of a dial code; an unknown code leaves the selection as it is.
     */
    fun setCountryForPhoneCode(countryCode: Int) {
        val region = phoneUtil.getRegionCodeForCountryCode(countryCode)
        if (region != PhoneNumberUtil.REGION_CODE_FOR_NON_GEO_ENTITY && phoneUtil.supportedRegions.contains(region)) {
            select(region)
        }
    }

    private fun select(region: String) {
        if (region == selectedCountryNameCode) {
            return
        }
        selectedCountryNameCode = region
        updateText()
        onCountryChangeListener?.onCountrySelected()
    }

    private fun updateText() {
        text = "+$selectedCountryCode $selectedCountryNameCode"
    }

    private fun showPicker() {
        val regions = phoneUtil.supportedRegions.sortedBy { Locale("", it).displayCountry }
        val labels = regions.map { "${Locale("", it).displayCountry} (+${phoneUtil.getCountryCodeForRegion(it)})" }
        AlertDialog.Builder(context)
            .setItems(labels.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                select(regions[which])
            }
            .show()
    }

    private fun detectCountry(): String {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val candidates = listOf(telephony?.networkCountryIso, telephony?.simCountryIso, Locale.getDefault().country)
        return candidates.map { it?.uppercase(Locale.US) }
            .firstOrNull { it != null && phoneUtil.supportedRegions.contains(it) } ?: "US"
    }
}
