/*
 * Records tracking events into a cache as they happen and uploads the cached batch whenever the
 * data source reports that a session has ended. The companion factory builds the class, or returns
 * null when tracking is off, and the init block then subscribes to session-end notifications.
 * track builds an event from the data source's device and session fields plus the current user id,
 * and stores it on an IO coroutine. sendEvents fetches everything cached, sends it, and removes
 * from the cache whatever should not be retried.
 */
package com.weltevan.toolbox.tracking.in_house

import com.google.gson.Gson
import com.weltevan.toolbox.coroutineResultCallbackWrapper
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.tracking.TrackingInterface
import com.weltevan.toolbox.util.Logger
import io.reactivex.disposables.CompositeDisposable
import java.math.BigDecimal
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InHouseTrackingInterface(
    private val cache: InHouseTrackingEventsCache,
    internal val sender: InHouseTrackingEventsSender,
    private val dataSource: InHouseTrackingDataSource,
) : TrackingInterface {

    companion object {

        private const val TAG = "InHouseTrackingInterface"

        /**
         * Returns null unless both the service-wide flag and the local id/secret check pass, so
         * callers must handle a missing interface.
         */
        fun newInstance(): InHouseTrackingInterface? {
            Logger.d(TAG, "Initializing InHouseTrackingInterface...")
            if (!TrackingService.sharedInstance.isTrackingEnabled || !isTrackingEnabled()) {
                Logger.d(
                    TAG,
                    "Initializing InHouseTrackingInterface... Skipped: Tracking is disabled"
                )
                return null
            }

            Logger.d(TAG, "Initializing InHouseTrackingInterface... Done")
            return InHouseTrackingInterface(
                InHouseTrackingEventsCacheImpl(),
                InHouseTrackingEventsSenderImpl(),
                InHouseTrackingDataSourceImpl()
            )
        }

        private fun isTrackingEnabled(): Boolean {
            // Both build values must be non-empty; an empty id or an empty secret alone is enough
            // to disable tracking.
            return BuildConfiguration.hpsAppId.isNotEmpty() &&
                    BuildConfiguration.hpsAppSecret.isNotEmpty()
        }
    }

    /**
     * Copied into each event when track runs, so events tracked before setUserID carry null, and
     * later changes leave already stored events as they were.
     */
    private var userId: String? = null
    private val compositeDisposable = CompositeDisposable()

    init {
        // Each session-end emission starts a full send of whatever is cached at that moment.
        compositeDisposable.add(
            dataSource.sessionEndedStream.subscribe { sendEvents() }
        )
    }

    override fun setup() {
    }

    override fun setUserID(userID: String?) {
        Logger.i(TAG, "Setting user id: ${userID ?: "empty"}")
        this.userId = userID
    }

    override fun track(purchaseEvent: String, price: BigDecimal, currency: String) {
        // A purchase becomes an ordinary event whose parameters are the price and currency, e.g.
        // track("buy", 9.99, "EUR") stores {"price":9.99,"currency":"EUR"}.
        track(purchaseEvent, hashMapOf("price" to price, "currency" to currency))
    }

    override fun track(rawEvent: String, parameters: Map<String, Any>?) {
        Logger.d(TAG, "Tracking $rawEvent with parameters $parameters")
        // All fields are read on the calling thread before launching, so eventTime marks the track
        // call, not the moment of storage.
        val trackingEvent = InHouseTrackingEvent(
            eventId = dataSource.generateEventId(),
            eventType = rawEvent,
            sessionId = dataSource.sessionId,
            deviceId = dataSource.deviceId,
            appVersion = dataSource.appVersion,
            eventTime = Date().time,
            carrier = dataSource.carrier,
            deviceManufacturer = dataSource.deviceManufacturer,
            deviceModel = dataSource.deviceModel,
            language = dataSource.language,
            osName = dataSource.osName,
            osVersion = dataSource.osVersion,
            userId = userId,
            propertiesJSON = Gson().toJson(parameters)
        )
        GlobalScope.launch(Dispatchers.IO) {
            try {
                cache.storeEvents(events = listOf(trackingEvent))
            } catch (exception: Exception) {
                // A storage failure is only logged; the event is not kept anywhere else.
                Logger.i(TAG, "Storing event $rawEvent... Failed: $exception")
            }
        }
    }

    private fun sendEvents() {
        Logger.i(TAG, "Sending events...")

        GlobalScope.launch(Dispatchers.IO) {
            val eventsToSend = cache.fetchStoredEvents()

            if (eventsToSend.isEmpty()) {
                Logger.i(TAG, "Sending events... Skipped: There are no cached events")
                return@launch
            }

            try {
                Logger.d(TAG, "Sending events... Sending events")
                // Suspends until the sender's callback answers; any failure surfaces as an
                // exception here, so the full removal below runs only after a complete success.
                coroutineResultCallbackWrapper { sender.sendEvents(eventsToSend, it) }

                Logger.d(TAG, "Sending events... Removing sent events from cache")
                cache.removeEvents(eventsToSend)

                Logger.i(TAG, "Sending events... Done")
            } catch (exception: Exception) {
                Logger.i(TAG, "Sending events... Failed: $exception")
                // Only a partial failure prunes the cache; any other exception leaves every
                // fetched event cached for the next session end.
                when (exception) {
                    is InHouseTrackingEventsSenderException.SomeEventsFailed -> {
                        Logger.d(TAG, "Sending events... Filtering out successful events")
                        // Keep only events that failed in a retryable way; everything else leaves the cache
                        val eventsToRemoveFromCache = eventsToSend.filter { eventToSend ->
                            val failedEvent =
                                exception.failedEvents.firstOrNull { it.event.eventId == eventToSend.eventId }
                            // Example: A, B and C are sent, and failedEvents lists B as retryable
                            // and C as not. A has no match and is removed, C is removed, and B
                            // stays for the next attempt.
                            failedEvent == null || !failedEvent.retryable
                        }

                        Logger.d(
                            TAG,
                            "Sending events... Events to remove: $eventsToRemoveFromCache"
                        )
                        // Removal uses this explicit list, so events tracked after the fetch
                        // remain in the cache.
                        cache.removeEvents(eventsToRemoveFromCache)
                    }
                }

                Logger.i(TAG, "Sending events... Failed: $exception")
            }
        }
    }
}
