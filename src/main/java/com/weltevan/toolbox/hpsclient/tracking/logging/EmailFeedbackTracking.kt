/*
 * Describes an email feedback event for tracking. The event chosen at construction fixes the
 * reported name, and only a failure attaches parameters.
 */
package com.weltevan.toolbox.hpsclient.tracking.logging

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class EmailFeedbackTracking(
    val event: Event,
    val reason: String = ""
) : TrackableEvent() {

    override var name: String = when (event) {
        Event.EMAIL_FEEDBACK_SHOWN -> "EmailFeedbackShown"
        Event.EMAIL_FEEDBACK_FAILED -> "EmailFeedbackFailed"
    }

    /**
     * A shown event sends no parameters. A failure sends reason under the key error, even when
     * reason is left at its default.
     */
    override var parameters: Map<String, Any>? = when (event) {
        Event.EMAIL_FEEDBACK_SHOWN -> null
        Event.EMAIL_FEEDBACK_FAILED -> {
            hashMapOf<String, Any>().apply {
                put("error", reason)
            }
        }
    }

    enum class Event {
        EMAIL_FEEDBACK_SHOWN,
        EMAIL_FEEDBACK_FAILED
    }
}
