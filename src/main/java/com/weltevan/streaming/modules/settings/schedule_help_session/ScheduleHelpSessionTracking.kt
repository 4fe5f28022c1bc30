/*
 * Defines the tracking events for this screen as singleton subclasses, each sent through
 * TrackableEvent's track(). The event name is chosen by subtype, and the parameters come from a
 * stored map.
 */
package com.weltevan.streaming.modules.settings.schedule_help_session

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

sealed class ScheduleHelpSessionTracking : TrackableEvent() {

    object Opened : ScheduleHelpSessionTracking()
    object Closed : ScheduleHelpSessionTracking()
    object Initiated : ScheduleHelpSessionTracking()

    private var parametersValue: Map<String, Any>? = null

    /**
     * The when needs no else because the class is sealed, so a new subclass will not compile until
     * it gets its own name.
     */
    override val name: String get() {
        return when (this) {
            is ScheduleHelpSessionTracking.Opened -> "MobileStreamingScheduleHelpSessionOpened"
            is ScheduleHelpSessionTracking.Closed -> "MobileStreamingScheduleHelpSessionClosed"
            is ScheduleHelpSessionTracking.Initiated -> "MobileStreamingScheduleHelpSessionScheduleNowPressed"
        }
    }

    /**
     * Returns null unless parametersValue has been assigned.
     */
    override val parameters: Map<String, Any>? get() {
        return parametersValue
    }
}
