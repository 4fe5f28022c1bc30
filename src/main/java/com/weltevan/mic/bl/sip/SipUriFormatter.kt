/*
 * Converts between numbers or email addresses and SIP URIs. sipUri builds a sips or sip URI. An
 * email becomes user(domain)@ plus a registrar host from sipRegistrar, and any other input keeps
 * only its digits and uses the given server. number reverses this by taking the user part and
 * turning the parentheses back into an @.
 */
package com.weltevan.mic.bl.sip

import com.weltevan.toolbox.util.ValidationHelper

import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils

class SipUriFormatter {
    enum class SipUriFormatterError {
        UNKNOWN,
        INVALID_EMAIL
    }

    companion object {
        fun number(sipUri: String): String {
            var address = sipUri
            val indexOfAt = address.indexOf("@")
            // Cuts only when an @ exists, so "sip:123@host" gives "123" and anything up to the
            // first colon is dropped.
            if (indexOfAt >= 0) {
                address = if (address.indexOf(":") >= 0) {
                    address.substring(address.indexOf(":") + 1, indexOfAt)
                } else {
                    address.substring(0, indexOfAt)
                }
            }
            return address.replace("(", "@").replace(")", "")
        }

        fun sipUri(number: String, server: String, realm: String, secured: Boolean = true): String {
            val lowercaseNumber = number.lowercase()
            val schema = if (secured) "sips" else "sip"

            return if (ValidationHelper.validateEmail(lowercaseNumber)) {
                val registrar = sipRegistrar(lowercaseNumber, realm)
                val parts = lowercaseNumber.split("@")
                "$schema:${parts[0]}(${parts[1]})@$registrar"
            } else {
                // Non-email input keeps only digits, so "+1 (555) 010" becomes "1555010".
                var formatedNumber = lowercaseNumber.filter{it in '0'..'9'}
                "$schema:$formatedNumber@$server"
            }
        }

        /**
         * Throws a plain Exception with message INVALID_EMAIL for input that fails email
         * validation.
         */
        fun sipRegistrar(email: String, realm: String): String {
            if (!ValidationHelper.validateEmail(email)) {
                throw Exception(SipUriFormatterError.INVALID_EMAIL.name)
            }

            val lowercaseEmail = email.lowercase()
            // The host is the 40-character hex SHA-1 of the lowercased email plus "." and the
            // realm, so the same email in any case maps to one host.
            val hashObject = DigestUtils.sha1(lowercaseEmail)
            return String(Hex.encodeHex(hashObject)) + "." + realm
        }

    }

}
