package com.weltevan.toolbox.tracking.in_house

/**
 * A failure result carries an InHouseTrackingEventsSenderException, so callers can tell rejected
 * events from a failed request.
 */
interface InHouseTrackingEventsSender {
    /// Sends the given events and calls the completion handler when done, passing the result of the operation
    /// If the server responds positively to the request, the result will be a success
    /// If the server responds negatively (valid, but erroneous response), the result will be a failure with a `SomeEventsFailed` error
    /// If the sending process fails for any other reason, it will call the handler with a `Failed` error type
    fun sendEvents(events: List<InHouseTrackingEvent>, completion: (Result<Unit>) -> Unit)
}
