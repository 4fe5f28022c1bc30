package com.weltevan.toolbox.util

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.regex.Pattern

class ValidationHelper {

    companion object {

        const val TAG = "ValidationHelper"

        /**
         * Helper method which validates whether a given input is a valid email address by using the
         * regular expression [String] specified within
         *
         * @param email the potential email value which is to be validated
         * @return whether or not the input is a valid email
         */
        fun validateEmail(email: String): Boolean {
            val emailRegex = "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
            return Pattern.matches(emailRegex, email)
        }

        /**
         * Helper method which validates whether a given input is a valid new password value
         * required to be greater than or equal to 5 characters in length.
         *
         * @param password the potential password value which is to be validated
         * @return whether or not the potential password value is valid
         */
        fun validatePassword(password: String): Boolean {
            // "12345" passes and "1234" fails.
            return password.length >= 5
        }

        /**
         * Helper method to handle some validation issues when we have a valid phone number for our region
         * that has less than five digits.
         *
         * @param phoneNumber Phone number to validate.
         * @param allowShortNumbers Flag to accept numeric values shorter than five digits as valid.
         * @return Returns true if the phone number is valid according to the PhoneNumberUtil library.
         */
        fun validateNumber(phoneNumber: String, allowShortNumbers: Boolean = false): Boolean {

            // Short numeric input skips the library entirely. With allowShortNumbers, "112" is
            // valid.
            if (allowShortNumbers && isNumeric(phoneNumber) && phoneNumber.length < 5) {
                return true
            }

            // Adding + before the number as required by the library
            try {
                // First treat the input as international: with "+" added and no region, it must
                // start with a country code. Input that already has "+" goes straight to the
                // region parse below.
                if (!phoneNumber.startsWith("+")) {
                    val number =
                        PhoneNumberUtil.getInstance().parse("+$phoneNumber", "")
                    if (PhoneNumberUtil.getInstance().isValidNumber(number)) {
                        return true
                    }
                }
            } catch (e: NumberParseException) {
                Logger.w(TAG, "Format number with + failed $e")
            }

            // Use the configured user region
            return try {
                val number = PhoneNumberUtil.getInstance().parse(phoneNumber, FormattingService.getUserRegion())
                PhoneNumberUtil.getInstance().isValidNumber(number)
            } catch (ex: NumberParseException) {
                Logger.w(TAG, "Format number with region failed $ex")
                false
            }
        }

        private fun isNumeric(str: String): Boolean {
            return try {
                str.toDouble()
                true
            } catch (e: java.lang.NumberFormatException) {
                false
            }
        }

        /**
         * Normally a phone number shorter than 10 digits is probably a short number.
         * However, in some countries even 5 digits numbers are valid
         */
        fun isPhoneNumberTooShortToDial(number: String): Boolean {
            // Strip separators and spaces from the number
            val flatNumber = number.replace("-", "")
                .replace("(", "")
                .replace(")", "")
                .replace(" ", "")

            // Input that is not numeric after stripping is never reported as too short. Numbers
            // under 5 digits pass validateNumber, so "1234" gives false. An invalid "12345" gives
            // true.
            return if (!isNumeric(flatNumber)) {
                false
            } else !validateNumber(flatNumber, true) && flatNumber.length < 10
        }
    }
}
