/*
 * Pairs an error type with an optional message; errorMessage resolves the display text.
 */
package com.weltevan.toolbox.hpsclient

data class UserServiceError(val type : UserServiceErrorType, val message: String = "") {

    val errorMessage: String get() = type.errorDescription(message)
}
