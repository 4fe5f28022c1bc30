/*
 * Builds the event for the hearing-aids question, with one name per step and, once answered, the
 * user's answer as its only parameter.
 */
package com.weltevan.toolbox.hpsclient.tracking

class HearingAidsTracking(event: Event, userWearsHearingAids: Boolean? = null) : TrackableEvent() {

    override var name: String = when (event) {
        Event.QUESTION_WAS_SHOWN -> "HearingAidsQuestionShown"
        Event.QUESTION_WAS_ANSWERED -> "HearingAidsQuestionAnswered"
    }

    override var parameters: Map<String, Any>? = when (event) {
        Event.QUESTION_WAS_SHOWN -> null
        Event.QUESTION_WAS_ANSWERED -> {
            val map = HashMap<String, Any>()
            // Callers must pass userWearsHearingAids for QUESTION_WAS_ANSWERED; a null value makes
            // !! throw during construction.
            map["user_wears_aids"] = userWearsHearingAids!!
            map
        }
    }

    enum class Event {
        QUESTION_WAS_SHOWN,
        QUESTION_WAS_ANSWERED
    }
}
