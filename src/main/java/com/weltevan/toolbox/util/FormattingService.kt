/*
 * Collects stateless helpers on a companion object that turn raw values into display text. They
 * cover millisecond durations and timestamps as date strings, today, yesterday and tomorrow
 * checks, decimals through a configured NumberFormat, and phone numbers through libphonenumber.
 * Phone formatting depends on getUserRegion, which reads the SIM country through the application
 * context and falls back to the default locale. No method keeps a formatter between calls.
 */
package com.weltevan.toolbox.util

import android.content.Context
import android.telephony.TelephonyManager
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.weltevan.toolbox.ToolApplication
import java.text.DateFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class FormattingService {
    companion object {
        const val TAG = "FormattingService"

        /**
         * The UTC zone makes the millisecond count print as elapsed time rather than a local clock
         * time; for example, 125000 becomes 02:05.
         */
        fun callDurationFormatter(time: Long): String {
            val formatter: DateFormat = SimpleDateFormat("mm:ss", Locale.getDefault())
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            return formatter.format(time)
        }

        /**
         * Compares calendar year and day of year in the default time zone, so time of day is
         * ignored; isYesterday and isTomorrow repeat this with a day difference of -1 and +1.
         */
        fun isToday(date: Date): Boolean {
            val today = Calendar.getInstance()
            today.setTime(Date(System.currentTimeMillis()))
            val timeToCheck = Calendar.getInstance()
            timeToCheck.setTime(date)
            return timeToCheck.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                timeToCheck.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) == 0
        }

        fun isYesterday(date: Date): Boolean {
            val today = Calendar.getInstance()
            today.setTime(Date(System.currentTimeMillis()))
            val timeToCheck = Calendar.getInstance()
            timeToCheck.setTime(date)
            return timeToCheck.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                timeToCheck.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) == -1
        }

        private fun isTomorrow(date: Date): Boolean {
            val today = Calendar.getInstance()
            today.setTime(Date(System.currentTimeMillis()))
            val timeToCheck = Calendar.getInstance()
            timeToCheck.setTime(date)
            return timeToCheck.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                timeToCheck.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) == 1
        }

        /**
         * Shows one to five fraction digits with locale separators; in a US locale, 2 gives 2.0
         * and 0.1234567 gives 0.12346.
         */
        fun realtimeTuningParametersFormatter(): NumberFormat {
            val formatter: NumberFormat = NumberFormat.getInstance()
            formatter.minimumFractionDigits = 1
            formatter.maximumFractionDigits = 5
            return formatter
        }

        fun dateFormatter(time: Long): String {
            val formatter: DateFormat = SimpleDateFormat("MM/dd/yy", Locale.getDefault())
            return formatter.format(time)
        }

        /**
         * Today is checked before tomorrow; any other day, yesterday included, gets a full
         * MM/dd/yyyy date.
         */
        fun shortDateFormatter(time: Long): String {
            val date = Date(time)
            return when {
                isToday(date) -> {
                    "Today"
                }

                isTomorrow(date) -> {
                    "Tomorrow"
                }

                else -> {
                    val formatter: DateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
                    formatter.format(time)
                }
            }
        }

        /**
         * Returns a new formatter on each call, for a pattern the caller chooses, in the default
         * locale.
         */
        fun dateFormatterWithFormat(format: String): SimpleDateFormat {
            return SimpleDateFormat(format, Locale.getDefault())
        }

        fun format(number: String): String {
            // Uses the INTERNATIONAL layout with spaced digit groups instead of the E164 default
            // of plain digits.
            return normalizedPhoneNumber(originalNumber = number, numberFormat = PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        }

        /**
         * @param originalNumber    the phone number that needs to be normalized, by default to E164 specification
         * @param allowShortNumbers true if numbers shorter than 5 characters (such as 511 or 1234) should be
         * returned unchanged
         * @param numberFormat      the format of the returned number
         * @return the formatted number if it can be parsed as a valid number, otherwise the original number
         */
        fun normalizedPhoneNumber(originalNumber: String, allowShortNumbers: Boolean = false,
                                  numberFormat: PhoneNumberUtil.PhoneNumberFormat = PhoneNumberUtil.PhoneNumberFormat.E164): String {
            if (allowShortNumbers && originalNumber.length < 5) {
                return originalNumber
            }
            // First pass: a number with no leading plus is parsed as if its first digits were a
            // country code, with no default region, and only a valid result returns early. Numbers
            // that already start with a plus go straight to the second pass.
            try {
                if (!originalNumber.startsWith("+")) {
                    val phoneNumber = PhoneNumberUtil.getInstance().parse("+$originalNumber", "")
                    if (PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)) {
                        return PhoneNumberUtil.getInstance().format(phoneNumber, numberFormat)
                    }
                }
            } catch (e: NumberParseException) {
                Logger.d(TAG, "Format number with + failed")
            }

            var formattedNumber = originalNumber
            // Second pass parses against getUserRegion, so a national number is read in the user's
            // country; an invalid or unparsable number comes back unchanged.
            try {
                val longDistancePhoneNumber = PhoneNumberUtil.getInstance().parse(originalNumber, getUserRegion())
                formattedNumber =
                    if (PhoneNumberUtil.getInstance().isValidNumber(longDistancePhoneNumber)) {
                        PhoneNumberUtil.getInstance().format(longDistancePhoneNumber, numberFormat)
                    } else {
                        originalNumber
                    }
            } catch (e: NumberParseException) {
            }

            return formattedNumber
        }

        /**
         * get the country iso from SIM card first
         * If not available, get current locale and return country code
         */
        fun getUserRegion(): String {
            try {
                // Any exception from getting TelephonyManager or reading the SIM is swallowed and
                // falls through to the locale country.
                val tm = ToolApplication.getApp().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val simCountryIso: String? = tm.simCountryIso
                // Only a two-letter code is accepted, and it is uppercased with Locale.US so the
                // case does not depend on the device locale.
                if (simCountryIso != null && simCountryIso.length == 2) {
                    return simCountryIso.uppercase(Locale.US)
                }
            } catch (e: Exception) {
            }

            return Locale.getDefault().country
        }
    }
}
