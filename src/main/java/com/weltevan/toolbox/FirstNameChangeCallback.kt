/*
 * Logs the outcome of a first-name change. A non-null user logs success; otherwise a non-null
 * exception logs failure, and if both are null nothing is logged.
 */
package com.weltevan.toolbox

import com.weltevan.toolbox.model.User
import com.weltevan.toolbox.util.Logger

internal object FirstNameChangeCallback : (User?, Exception?) -> Unit {
    override fun invoke(user: User?, e: Exception?) {
        if (user != null) {
            Logger.d("UserService","Changing first name... Done")
        } else if (e != null) {
            Logger.e("UserService","Changing first name... Faied: ${e.localizedMessage}")
        }
    }
}
