/*
 * Builds the tracking event for the call rating prompt. The event decides the name, and the rating
 * is reported only when the prompt is closed.
 */
package com.weltevan.toolbox.hpsclient.tracking.rating

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class CallRatingTracking(event: Event, rating: CallRateOption) : TrackableEvent() {

    override var name: String = when (event) {
        Event.CALL_RATE_PROMPT_SHOWN -> "CallRatePromptShown"
        Event.CALL_RATE_PROMPT_CLOSED -> "CallRatePromptClosed"
    }

    /**
     * A rating is required even for a shown prompt but is ignored there. On close, its
     * description, such as Negative, goes under call_rating.
     */
    override var parameters: Map<String, Any>? = when (event) {
        Event.CALL_RATE_PROMPT_SHOWN -> null
        Event.CALL_RATE_PROMPT_CLOSED -> {
            hashMapOf<String, Any>().apply {
                put("call_rating", rating.description)
            }
        }
    }

    enum class Event {
        CALL_RATE_PROMPT_SHOWN,
        CALL_RATE_PROMPT_CLOSED
    }

    enum class CallRateOption(val description: String) {
        POSITIVE("Positive"),
        NEUTRAL("Neutral"),
        NEGATIVE("Negative"),
        CANCELLED("Cancelled")
    }

}
