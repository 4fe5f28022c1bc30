/*
 * Builds a carrier label from the device's current network operator name and country ISO code. It
 * returns null when the telephony service is unavailable or either value is missing or empty.
 */
package com.weltevan.toolbox.carrier

import android.content.Context
import android.telephony.TelephonyManager

import com.weltevan.toolbox.ToolApplication

object Carrier {
    private var name: String? = null

    fun setName(name: String) {
        this.name = name
    }

    fun getName(): String? {
        val tm = ToolApplication.getApp().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

        val operatorName = tm?.networkOperatorName ?: return null
        val countryName = tm.networkCountryIso ?: return null

        if (operatorName.isNullOrEmpty() || countryName.isNullOrEmpty()) {
            return null
        }

        // Known operator spellings map to one fixed label. Otherwise the operator and country are
        // joined with an underscore and disallowed characters are removed, so "Acme Tel" with "us"
        // gives "AcmeTel_us".
        return when {
            operatorName == "XFINITY Mobile" || operatorName == "XFINITYMobile" ->
                "XFINITYMobile"

            operatorName.toUpperCase().contains("XFINITY".toUpperCase()) ->
                "XFINITYMobile"

            else ->
                // Strips every character outside [a-zA-Z0-9-_.~].
                "${operatorName}_$countryName".replace("[^a-zA-Z0-9-_.~]".toRegex(), "")
        }
    }
}
