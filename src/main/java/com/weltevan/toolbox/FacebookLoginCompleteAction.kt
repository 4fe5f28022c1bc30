/*
 * Runs a Facebook login's success handler with false, if a response was given, then announces the
 * login through UserService.
 */
package com.weltevan.toolbox

internal class FacebookLoginCompleteAction(
    private val response: UserService.FacebookAuthResponse?
) : () -> Unit {
    override fun invoke() {
        response?.onSuccess(false)
        UserService.notifyUserLogin()
    }
}
