/*
 * Defines the analytics events the Today screen reports (opening, closing and picking a source),
 * each mapped to a fixed event name.
 */
package com.weltevan.streaming.modules.today

import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

sealed class TodayTracking : TrackableEvent() {
    object Opened : TodayTracking()
    object Closed : TodayTracking()
    class SelectedSource(val source: StreamingSource) : TodayTracking()

    override val name: String get() = when (this) {
        is Opened -> "MobileStreamingTodayOpened"
        is Closed -> "MobileStreamingTodayClosed"
        is SelectedSource -> "MobileStreamingStationSelected"
    }

    /**
     * Only a source pick carries parameters: place "today" plus the source's id and title. Opening
     * and closing send null.
     */
    override val parameters get() = when (this) {
        is SelectedSource -> hashMapOf<String, Any>().also {
            it["place"] = "today"
            it["source_id"] = source.id
            it["source_name"] = source.title
        }
        else -> null
    }

}
