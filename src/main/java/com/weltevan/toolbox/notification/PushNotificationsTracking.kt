/*
 * Turns a push-notification event into a TrackableEvent with a fixed name and the raw message
 * payload as its parameters.
 */
package com.weltevan.toolbox.notification

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

internal class PushNotificationsTracking(event: Event, payload: Map<String, Any>) : TrackableEvent() {

    override lateinit var name: String
    override lateinit var parameters: Map<String, Any>

    /**
     * Both lateinit properties are assigned here, so reading them after construction cannot fail
     * for PUSH_NOTIFICATION_RECEIVED.
     */
    init {
        when (event) {
            Event.PUSH_NOTIFICATION_RECEIVED -> name = "PushNotificationReceived"
        }

        when (event) {
            Event.PUSH_NOTIFICATION_RECEIVED -> parameters = payload
        }
    }

    internal enum class Event {
        PUSH_NOTIFICATION_RECEIVED
    }

}
