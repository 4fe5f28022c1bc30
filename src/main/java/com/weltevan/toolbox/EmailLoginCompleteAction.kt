/*
 * Runs an email login's success handler, if one was given, then announces the login through
 * UserService.
 */
package com.weltevan.toolbox

internal class EmailLoginCompleteAction(
    private val response: UserService.AuthResponse?
) : () -> Unit {
    override fun invoke() {
        response?.onSuccess()
        UserService.notifyUserLogin()
    }
}
