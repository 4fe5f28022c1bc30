/*
 * encodeToJSON puts both passwords under their wire keys and passes the map through
 * APIHelper.rejectNil. A null from rejectNil becomes an empty map.
 */
package com.weltevan.toolbox.hpsclient

/**
 * Changes the signed-in user's password; the current one proves the user knows it.
 */
class PasswordChangeRequest {
    var currentPassword: String? = null
    var password: String? = null

    fun encodeToJSON(): Map<String, Any> {
        val container = HashMap<String, Any?>()
        container["current_password"] = this.currentPassword
        container["password"] = this.password
        return APIHelper.rejectNil(container) ?: emptyMap()
    }
}
