/*
 * encodeToJSON places both fields under "phone" and "code" and passes the map through
 * APIHelper.rejectNil, falling back to an empty map when that returns null.
 */
package com.weltevan.toolbox.hpsclient

/**
 * Asks for a verification code to be sent to phone, or confirms the code received; a field left
 * null is not sent.
 */
class PhoneNumberVerificationRequest {
    var phone: String? = null
    var code: String? = null

    fun encodeToJSON(): Map<String, Any> {
        val container = HashMap<String, Any?>()
        container["phone"] = this.phone
        container["code"] = this.code
        return APIHelper.rejectNil(container) ?: emptyMap()
    }
}
