package com.weltevan.toolbox.tracking.in_house

interface InHouseTrackingEventsCache {

    /**
     * Failures to persist are reported by throwing InHouseTrackingEventsCacheException.
     */
    @Throws(InHouseTrackingEventsCacheException::class)
    suspend fun storeEvents(events: List<InHouseTrackingEvent>)
    suspend fun fetchStoredEvents(): List<InHouseTrackingEvent>
    suspend fun removeEvents(events: List<InHouseTrackingEvent>)

}
