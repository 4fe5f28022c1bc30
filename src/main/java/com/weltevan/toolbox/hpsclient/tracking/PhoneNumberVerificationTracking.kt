/*
 * Reports phone number verification steps, each named by its step, with parameters recording the
 * entry point and whether the number was verified.
 */
package com.weltevan.toolbox.hpsclient.tracking

class PhoneNumberVerificationTracking(event: Event,
                                      private val scenario: Scenario,
                                      private val wasVerified: Boolean): TrackableEvent() {

    override var name: String = when (event) {
        Event.STARTED -> "PhoneNumberVerificationStarted"
        Event.SUCCEDED -> "PhoneNumberVerificationSucceded"
        Event.CANCELLED -> "PhoneNumberVerificationCancelled"
    }

    override var parameters: Map<String, Any>? = null
        get() {
        // A new map is built on each read, so both keys are sent for every step; the scenario goes
        // out as its description, e.g. DIALPAD as "Dialpad".
        return HashMap<String, Any>().apply {
            this["scenario"] = scenario.description
            this["was_verified"] = wasVerified
        }
    }

    enum class Event {
        STARTED,
        SUCCEDED,
        CANCELLED
    }

    enum class Scenario(val description: String) {
        RESISTRATION("Registration"),
        SETTINGS("Settings"),
        CALL_FORWARDING("CallForwarding"),
        DIALPAD("Dialpad"),
        VERIFICATION_SUGGESTION("VerificationSuggestion")
    }
}
