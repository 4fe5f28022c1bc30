/*
 * Describes partner contact opt-in events with a fixed name per step and parameters built from the
 * step, the screen position and an error text. The parameter map is rebuilt on every read and
 * always includes the partner program scenario as test_group. It therefore reflects the scenario
 * at the moment track() reads it, not at construction.
 */
package com.weltevan.toolbox.hpsclient.tracking

import com.weltevan.toolbox.partner.PartnerProgramManager

/**
 * position defaults to Registration and error to an empty string; only the steps listed in the
 * parameters getter send them.
 */
class PartnerProgramTracking(val event: Event,
                                 val position: Position = Position.Registration,
                                 val error: String = "") : TrackableEvent() {

    override var name: String = when (event) {
        Event.STARTED_OPT_IN_PROGRAM -> "PartnerContactOptInProgramStarted"
        Event.USER_OPTED_IN -> "PartnerContactOptInSuccess"
        Event.OPT_IN_FAILED -> "PartnerContactOptInFailure"
        Event.YES_RADIO_BUTTON_PRESSED -> "PartnerContactOptInYesRadioButtonPressed"
        Event.NO_RADIO_BUTTON_PRESSED -> "PartnerContactOptInNoRadioButtonPressed"
        Event.OKAY_BUTTON_PRESSED -> "PartnerContactOptInOkayButtonPressed"
        Event.LATER_BUTTON_PRESSED -> "PartnerContactOptInLaterButtonPressed"
    }

    override var parameters: Map<String, Any>? = null
        get() {
        return HashMap<String, Any>().apply {
            val scenario = PartnerProgramManager.shared.scenario
            this["test_group"] = scenario.toString()
            when (event) {
                Event.USER_OPTED_IN,
                Event.YES_RADIO_BUTTON_PRESSED,
                Event.NO_RADIO_BUTTON_PRESSED,
                Event.OKAY_BUTTON_PRESSED,
                Event.LATER_BUTTON_PRESSED -> {
                    this["position"] = position.value
                }

                // A failure also sends the error text next to the position; STARTED_OPT_IN_PROGRAM
                // falls to the else branch and sends only test_group.
                Event.OPT_IN_FAILED -> {
                    this["position"] = position.value
                    this["error"] = error
                }
                else -> {}
            }
        }
    }

    enum class Position(val value: String) {
        Registration("Registration"),
        CheerleaderOptional("CheerleaderOptional"),
        CheerleaderMandatory("CheerleaderMandatory"),
        AudiogramOptional("AudiogramOptional"),
        AudiogramMandatory("AudiogramMandatory")
    }

    enum class Event {
        STARTED_OPT_IN_PROGRAM,
        USER_OPTED_IN,
        OPT_IN_FAILED,
        YES_RADIO_BUTTON_PRESSED,
        NO_RADIO_BUTTON_PRESSED,
        OKAY_BUTTON_PRESSED,
        LATER_BUTTON_PRESSED
    }
}
