/*
 * Persists tracking events in a dedicated Realm and reads or deletes them again. Each method opens
 * a Realm and closes it through use, so nothing stays open between calls. Storing reports failure
 * by throwing, fetching by returning an empty list, and removing only by logging.
 */
package com.weltevan.toolbox.tracking.in_house

import com.weltevan.toolbox.util.Logger
import io.realm.Sort

class InHouseTrackingEventsCacheImpl: InHouseTrackingEventsCache {
    /// Store the passed (new) events in the cache
    @Throws(InHouseTrackingEventsCacheException::class)
    suspend override fun storeEvents(events: List<InHouseTrackingEvent>) {
        Logger.i(TAG, "Storing events...")
        getInHouseTrackingRealm().use { realm ->
            try {
                // executeTransaction commits all imports together, and if any import throws, Realm
                // cancels the transaction, so either every passed event is stored or none is.
                realm.executeTransaction { transaction ->
                    events.forEach {
                        importInHouseTrackingEvent(transaction, it)
                    }
                }
            } catch (error: Exception) {
                Logger.e(TAG, "Storing events... Failed: $error")
                throw InHouseTrackingEventsCacheException(error.message ?: "Unknown")
            }
        }
        Logger.i(TAG, "Storing events... Done")
    }

    /// Fetch all stored events from the cache
    /// Note: The events are returned ordered by event time (ASC)
    suspend override fun fetchStoredEvents(): List<InHouseTrackingEvent> {
        Logger.i(TAG, "Fetching stored events...")
        val events = getInHouseTrackingRealm().use { realm ->
            try {
                // Results are mapped inside use, while the Realm is still open, because the query
                // results can no longer be read once use closes it.
                val events = realm.where(CachedInHouseTrackingEvent::class.java)
                    .sort("eventTime", Sort.ASCENDING)
                    .findAll().map {
                        createEvent(it)
                    }
                events
            } catch (error: Exception) {
                Logger.e(TAG, "Fetching stored events... Failed: $error")
                null
            }
        }
        // A failed query yields null from the block, which becomes an empty list here, so callers
        // cannot tell a failure from an empty cache.
        if (events == null) {
            return emptyList()
        }
        Logger.i(TAG, "Fetching stored events... Done")
        return events
    }

    /// Remove the passed events with the given ids from the local cache
    suspend override fun removeEvents(events: List<InHouseTrackingEvent>) {
        Logger.i(TAG, "Removing events...")
        getInHouseTrackingRealm().use { realm ->
            try {
                realm.executeTransaction { transaction ->
                    val cachedEvents = transaction.where(CachedInHouseTrackingEvent::class.java)
                        .`in`("eventId", events.map {
                            it.eventId
                        }.toTypedArray())
                        .findAll()
                    cachedEvents.forEach {
                        Logger.d(TAG, "Removing events... Removing: $it")
                        it.deleteFromRealm()
                    }
                }
            } catch (error: Exception) {
                Logger.e(TAG, "Removing events... Failed: $error")
            }
        }
        Logger.i(TAG, "Removing events... Done")
    }

    companion object {
        const val TAG = "InHouseTrackingEventsCacheImpl"
    }
}
