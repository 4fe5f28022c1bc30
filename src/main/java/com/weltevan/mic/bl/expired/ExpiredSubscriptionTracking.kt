/*
 * Maps each of three expired-subscription button events to a fixed tracking event name. These
 * events carry no parameters, since parameters is always null.
 */
package com.weltevan.mic.bl.expired

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class ExpiredSubscriptionTracking(event: Event) : TrackableEvent() {

    /**
     * Tracking events for expired subscription
     */
    enum class Event {
        SUBSCRIBE_BUTTON_PRESSED,
        RESTORE_BUTTON_PRESSED,
        DECLINE_BUTTON_PRESSED
    }

    override var name: String = when (event) {
        Event.SUBSCRIBE_BUTTON_PRESSED -> "ExpiredSubscriptionSubscribeButtonPressed"
        Event.RESTORE_BUTTON_PRESSED -> "ExpiredSubscriptionRestoreButtonPressed"
        Event.DECLINE_BUTTON_PRESSED -> "ExpiredSubscriptionDeclineButtonPressed"
    }

    override var parameters: Map<String, Any>? = null
}
