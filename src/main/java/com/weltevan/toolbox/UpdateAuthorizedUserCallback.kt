/*
 * Applies a fetched user to the stored authorization data and reports the outcome as a single
 * exception. Success requires a user and no error. Otherwise completion gets e, which is null when
 * both inputs are null.
 */
package com.weltevan.toolbox

import com.weltevan.toolbox.model.User
import com.weltevan.toolbox.util.Logger

internal class UpdateAuthorizedUserCallback(
    private val completion: ((Exception?) -> Unit)?
) : (User?, Exception?) -> Unit {
    override fun invoke(user: User?, e: Exception?) {
        if (user != null && e == null) {
            Logger.d("UserService", "Updating authorized user... Done")
            UserService.updateAuthorizationDataForUser(user)
            completion?.invoke(null)
        } else {
            Logger.e("UserService", "Updating authorized user... Failed: ${e?.localizedMessage}")
            completion?.invoke(e)
        }
    }

}
