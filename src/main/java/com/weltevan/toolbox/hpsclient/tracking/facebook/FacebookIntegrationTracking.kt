/*
 * Maps each step of a social login, permission, info request, registration and account-linking
 * flow to a tracking event name and optional error parameters. Both values are chosen once at
 * construction from the event. The exception argument matters only for failure events, and a bare
 * Exception is used when none is passed.
 */
package com.weltevan.toolbox.hpsclient.tracking.facebook

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class FacebookIntegrationTracking(val event: Event, error: Exception = Exception()): TrackableEvent() {
    /**
     * Failure events end in "Error" rather than "Failed", e.g. LOGIN_FAILED is sent as
     * "FBLoginError".
     */
    override var name: String = when (event) {
        Event.LOGIN_BUTTON_PRESSED -> "FBButtonPressed"
        Event.PERMISSION_REQUEST_SUCCESS -> "FBPermissionRequestSuccess"
        Event.PERMISSION_REQUEST_CANCELLED -> "FBPermissionRequestCancelled"
        Event.PERMISSION_REQUEST_FAILED -> "FBPermissionRequestError"
        Event.INFO_REQUEST_SUCCESS -> "FBInfoRequestSuccess"
        Event.INFO_REQUEST_FAILED -> "FBInfoRequestError"
        Event.LOGIN_SUCCESS -> "FBLoginSuccess"
        Event.LOGIN_FAILED -> "FBLoginError"
        Event.REGISTRATION_SUCCESS -> "FBRegistrationSuccess"
        Event.REGISTRATION_FAILED -> "FBRegistrationError"
        Event.LINKING_SUCCESS -> "FBLinkingSuccess"
        Event.LINKING_FAILED -> "FBLinkingError"
    }

    /**
     * Successes, the button press and the cancelled permission request carry no parameters; each
     * failure reports only the exception's localized message.
     */
    override var parameters: Map<String, Any>? = when (event) {
        Event.LOGIN_BUTTON_PRESSED,
        Event.PERMISSION_REQUEST_SUCCESS,
        Event.PERMISSION_REQUEST_CANCELLED,
        Event.INFO_REQUEST_SUCCESS,
        Event.LOGIN_SUCCESS,
        Event.REGISTRATION_SUCCESS,
        Event.LINKING_SUCCESS -> null
        Event.PERMISSION_REQUEST_FAILED,
        Event.INFO_REQUEST_FAILED,
        Event.LOGIN_FAILED,
        Event.REGISTRATION_FAILED,
        Event.LINKING_FAILED -> hashMapOf("error" to error.localizedMessage)
    }

    enum class Event {
        LOGIN_BUTTON_PRESSED,
        PERMISSION_REQUEST_SUCCESS,
        PERMISSION_REQUEST_CANCELLED,
        PERMISSION_REQUEST_FAILED,
        INFO_REQUEST_SUCCESS,
        INFO_REQUEST_FAILED,
        LOGIN_SUCCESS,
        LOGIN_FAILED,
        REGISTRATION_SUCCESS,
        REGISTRATION_FAILED,
        LINKING_SUCCESS,
        LINKING_FAILED
    }
}
