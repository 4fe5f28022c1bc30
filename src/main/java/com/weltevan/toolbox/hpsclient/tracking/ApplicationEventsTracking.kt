/*
 * Maps an app lifecycle or screen-opened event to a fixed analytics name, computed once at
 * construction; only SCREEN_OPENED carries parameters.
 */
package com.weltevan.toolbox.hpsclient.tracking

class ApplicationEventsTracking(val event: Event, screenTrackingId: String = "") : TrackableEvent() {

    override var name: String = when (event) {
        Event.FIRST_LAUNCH -> "AppFirstLaunch"
        Event.LAUNCH -> "AppLaunch"
        Event.TERMINATED -> "AppTerminated"
        Event.BECAME_ACTIVE -> "AppBecameActive"
        Event.BECAME_INACTIVE -> "AppBecameInactive"
        // The screen id is appended to the name, so "Home" yields "ScreenOpened_Home", and the
        // same id is also sent as screenID.
        Event.SCREEN_OPENED -> "ScreenOpened_$screenTrackingId"
    }

    override var parameters: Map<String, Any>? = if (event == Event.SCREEN_OPENED) {
        val map = HashMap<String, String>()
        map["screenID"] = screenTrackingId
        map
    } else {
        null
    }

    enum class Event {
        FIRST_LAUNCH,
        LAUNCH,
        TERMINATED,
        BECAME_ACTIVE,
        BECAME_INACTIVE,
        SCREEN_OPENED
    }
}
