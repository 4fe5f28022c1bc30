/*
 * Defines the suspendable cache contract for tracking events and the Realm helpers used to carry
 * it out. One helper opens a dedicated realm file; another upserts a plain event into it by
 * eventId; the third rebuilds a plain event from a stored row. Both converters copy the same
 * sixteen fields in opposite directions, so a new field has to be added to both converters and to
 * both event classes.
 */
package com.weltevan.toolbox.tracking.in_house

import io.realm.Realm
import io.realm.RealmConfiguration

interface InHouseTrackingEventsCache {

    @Throws(InHouseTrackingEventsCacheException::class)
    suspend fun storeEvents(events: List<InHouseTrackingEvent>)
    suspend fun fetchStoredEvents(): List<InHouseTrackingEvent>
    suspend fun removeEvents(events: List<InHouseTrackingEvent>)

}

internal fun getInHouseTrackingRealm(): Realm {
    // Each call returns a reference-counted Realm that the caller must close. The configuration
    // allows queries and writes on the UI thread.
    return Realm.getInstance(RealmConfiguration.Builder()
        .name("InHouseTracking.realm")
        .schemaVersion(1)
        .modules(InHouseTrackingEventsCacheModule())
        .allowQueriesOnUiThread(true)
        .allowWritesOnUiThread(true)
        .build())
}

/**
 * Realm only allows createObject and field writes inside a write transaction, so the caller must
 * open one. If eventId 5 is already stored, that row is updated in place instead of a second row
 * being created.
 */
internal fun importInHouseTrackingEvent(realm: Realm, event: InHouseTrackingEvent): CachedInHouseTrackingEvent {
    val existingEvent = realm.where(CachedInHouseTrackingEvent::class.java)
        .equalTo("eventId", event.eventId)
        .findFirst()
    val instance = existingEvent ?: realm.createObject(CachedInHouseTrackingEvent::class.java, event.eventId)
    instance.eventType = event.eventType
    instance.sessionId = event.sessionId
    instance.deviceId = event.deviceId
    instance.appVersion = event.appVersion
    instance.carrier = event.carrier
    instance.deviceManufacturer = event.deviceManufacturer
    instance.deviceModel = event.deviceModel
    instance.language = event.language
    instance.osName = event.osName
    instance.osVersion = event.osVersion
    instance.userId = event.userId
    instance.propertiesJSON = event.propertiesJSON
    instance.eventTime = event.eventTime
    instance.locationLat = event.locationLat
    instance.locationLng = event.locationLng
    return instance
}

/**
 * Reads from a managed Realm object, so it must run before the realm is closed. The result is a
 * plain object that can be used after the realm is closed.
 */
internal fun createEvent(cachedEvent: CachedInHouseTrackingEvent): InHouseTrackingEvent {
    return InHouseTrackingEvent(
        cachedEvent.eventId,
        cachedEvent.eventType,
        cachedEvent.sessionId,
        cachedEvent.deviceId,
        cachedEvent.appVersion,
        cachedEvent.eventTime,
        cachedEvent.carrier,
        cachedEvent.deviceManufacturer,
        cachedEvent.deviceModel,
        cachedEvent.language,
        cachedEvent.locationLat,
        cachedEvent.locationLng,
        cachedEvent.osName,
        cachedEvent.osVersion,
        cachedEvent.userId,
        cachedEvent.propertiesJSON
    )
}
