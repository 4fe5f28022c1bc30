/*
 * Errors a sender reports: Failed for a whole request, or SomeEventsFailed, which carries each
 * rejected event together with whether it may be retried.
 */
package com.weltevan.toolbox.tracking.in_house

sealed class InHouseTrackingEventsSenderException(message: String): Exception(message) {
    class Failed(message: String): InHouseTrackingEventsSenderException(message)
    class SomeEventsFailed(val failedEvents: List<FailedEvent>): InHouseTrackingEventsSenderException("Some events failed") {
        data class FailedEvent(
            val event: InHouseTrackingEvent,
            val retryable: Boolean
        )
    }
}
