package com.weltevan.toolbox.widget.ccp

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/**
 * Shows the chosen country with its calling code ("US +1"); a tap opens the list of countries.
 * Countries and codes come from libphonenumber's region table. The default is the device's
 * country (or US when its code is unknown).
 */
class CountryCodePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val util = PhoneNumberUtil.getInstance()
    private val regions: List<String> =
        util.supportedRegions.sortedBy { Locale("", it).displayCountry }

    private val defaultRegion: String =
        Locale.getDefault().country.takeIf { util.getCountryCodeForRegion(it) != 0 } ?: "US"

    /** ISO region of the chosen country, e.g. "US". */
    var selectedCountryNameCode: String = defaultRegion
        private set

    private var listener: (() -> Unit)? = null

    /** Calling code of the chosen country, e.g. "1". */
    val selectedCountryCode: String
        get() = util.getCountryCodeForRegion(selectedCountryNameCode).toString()

    /** Calling code of the default country. */
    val defaultCountryCode: String
        get() = util.getCountryCodeForRegion(defaultRegion).toString()

    init {
        updateText()
        setOnClickListener { showPicker() }
    }

    fun setOnCountryChangeListener(listener: () -> Unit) {
        this.listener = listener
    }

    /**
     * Chooses the main country for the calling code (e.g. 44 gives GB); an unknown code changes
     * nothing.
     */
    fun setCountryForPhoneCode(code: Int) {
        val region = util.getRegionCodeForCountryCode(code)
        if (region == null || region == "ZZ") return
        select(region)
    }

    private fun select(region: String) {
        if (region == selectedCountryNameCode) return
        selectedCountryNameCode = region
        updateText()
        listener?.invoke()
    }

    private fun updateText() {
        text = "$selectedCountryNameCode +$selectedCountryCode"
    }

    private fun showPicker() {
        val labels = regions.map { "${Locale("", it).displayCountry} (+${util.getCountryCodeForRegion(it)})" }
        AlertDialog.Builder(context)
            .setItems(labels.toTypedArray()) { _, which -> select(regions[which]) }
            .show()
    }
}
