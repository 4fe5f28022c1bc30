/*
 * Lists the user service failure kinds and maps each one to fixed English display text.
 */
package com.weltevan.toolbox.hpsclient

enum class UserServiceErrorType {
    UNKNOWN,
    INVALID_CREDENTIALS,
    USER_NOT_AUTHORIZED,
    USER_CANCELLED,
    EMAIL_ALREADY_IN_USE,
    FAILED_TO_FETCH_SUBSCRIPTION,
    FAILED_TO_FETCH_META,
    WRONG_PHONE_NUMBER,
    WRONG_VERIFICATION_CODE,
    PHONE_NUMBER_ALREADY_VERIFIED,
    NO_CONNECTION;

    fun errorDescription(message: String = "") : String {
        // The when covers every constant, so a new constant without its own branch fails to
        // compile.
        return when (this) {
            // UNKNOWN is the only case that uses the message argument; with the default, it yields
            // an empty string.
            UNKNOWN -> message
            INVALID_CREDENTIALS -> "Invalid credentials."
            USER_NOT_AUTHORIZED -> "User not authorized."
            USER_CANCELLED -> "User cancelled."
            EMAIL_ALREADY_IN_USE -> "Email already in use."
            FAILED_TO_FETCH_SUBSCRIPTION -> "Failed to fetch subscription data."
            FAILED_TO_FETCH_META -> "Failed to fetch meta data."
            WRONG_PHONE_NUMBER -> "Wrong phone number."
            WRONG_VERIFICATION_CODE -> "Wrong verification code."
            PHONE_NUMBER_ALREADY_VERIFIED -> "This phone number is already verified for your account."
            NO_CONNECTION -> "The Internet connection appears to be offline."
        }
    }
}
