/*
 * Names the register, login and logout events; they carry no parameters, so the service sends only
 * the name.
 */
package com.weltevan.toolbox.hpsclient.tracking

class RegistrationTracking(val event: Event): TrackableEvent() {
    enum class Event {
        REGISTER,
        LOGIN,
        LOGOUT
    }

    override var name: String = when(event) {
        Event.REGISTER -> "Register"
        Event.LOGIN -> "Login"
        Event.LOGOUT -> "Logout"
    }

    override var parameters: Map<String, Any>? = null
}
