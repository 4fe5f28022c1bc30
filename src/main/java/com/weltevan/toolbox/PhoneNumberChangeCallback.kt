/*
 * Logs the outcome of a phone number change. A non-null user logs success; otherwise a non-null
 * exception logs failure, and if both are null nothing is logged.
 */
package com.weltevan.toolbox

import com.weltevan.toolbox.model.User
import com.weltevan.toolbox.util.Logger

internal object PhoneNumberChangeCallback : (User?, Exception?) -> Unit {
    override fun invoke(user: User?, e: Exception?) {
        if (user != null) {
            Logger.d("UserService","Changing phone number... Done")
        } else if (e != null) {
            Logger.e("UserService","Changing phone number... Failed: ${e.localizedMessage}")
        }
    }
}
