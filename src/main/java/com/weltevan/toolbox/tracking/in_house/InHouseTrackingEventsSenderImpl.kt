/*
 * Sends tracking events to the analytics API and turns its callback into a Result. Events are
 * mapped one to one into AppEvent records and posted with a Base64 key built from the configured
 * app id and secret. An HTTP error with a parsable JSON body and a code other than 400 becomes
 * SomeEventsFailed; any other error becomes Failed, and no error becomes success. Each callback
 * invocation calls completion exactly once.
 */
package com.weltevan.toolbox.tracking.in_house

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.hpsclient.AnalyticsAPI
import com.weltevan.toolbox.model.AppEvent
import com.weltevan.toolbox.tracking.in_house.InHouseTrackingEventsSenderException.Failed
import com.weltevan.toolbox.tracking.in_house.InHouseTrackingEventsSenderException.SomeEventsFailed
import com.weltevan.toolbox.tracking.in_house.InHouseTrackingEventsSenderException.SomeEventsFailed.FailedEvent
import com.weltevan.toolbox.util.Logger

class InHouseTrackingEventsSenderImpl: InHouseTrackingEventsSender {
    /// Sends the given events to our server
    /// The events will either fail or be successfully recorded server side unless an error occurs while attempting to connect the server
    /// Simply check the result to see whether we were able to connect (failure) or that the events were recorded (success)
    override fun sendEvents(events: List<InHouseTrackingEvent>, completion: (Result<Unit>) -> Unit) {
        Logger.i(TAG, "Sending events...")
        // The key is the id and secret joined by a colon, then UTF-8 encoded and Base64 encoded
        // without line breaks.
        val hashKey = "${BuildConfiguration.hpsAppId}:${BuildConfiguration.hpsAppSecret}"
        val encodedKey = Base64.encodeToString(hashKey.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        // Mapping keeps the order and count of the input and passes each field across unchanged.
        val mappedEvents = events.map {
            Logger.d(TAG, "Sending events... Serializing event: $it")
            val event = AppEvent(
                eventId = it.eventId,
                eventType = it.eventType,
                eventProperties = it.propertiesJSON,
                sessionId = it.sessionId,
                deviceId = it.deviceId,
                appVersion = it.appVersion,
                eventTime = it.eventTime,
                carrier = it.carrier,
                deviceManufacturer = it.deviceManufacturer,
                deviceModel = it.deviceModel,
                language = it.language,
                locationLat = it.locationLat,
                locationLng = it.locationLng,
                osName = it.osName,
                osVersion = it.osVersion,
                userId = it.userId
            )
            Logger.d(TAG, "Sending events... Mapped event: $event")
            event
        }
        AnalyticsAPI.recordEvents(mappedEvents, encodedKey) { error ->
            if (error != null) {
                Logger.e(TAG, "Sending events... Failed with error: $error")
                if (error is HttpException) {
                    var body: Map<String, Any>? = null
                    try {
                        val type = object: TypeToken<Map<String, Any?>>() {}.type
                        // The error body is parsed as JSON from the response's error body. If parsing fails,
                        // body stays null and the result is Failed.
                        body = Gson().fromJson(error.response()?.errorBody()?.string(), type)
                    } catch (deserializationError: Exception) {
                        // do nothing
                    }
                    // A 400 response is treated as a whole-request failure even if its body
                    // parses; any other code with a parsed body takes the per-event path.
                    if (body != null && error.code() != 400) {
                        val errors = body["errors"] as? List<Map<String, Any>>
                        // Example: sending events 7 and 9 with a body of
                        // {"errors":[{"event_id":7,"retryable":true},{"event_id":9}]} gives one
                        // FailedEvent for 7 with retryable true. Entry 9 is dropped because it
                        // lacks retryable, and ids not among the sent events are dropped too. A
                        // missing or non-list errors field gives an empty list, and the result is
                        // still SomeEventsFailed.
                        val failedEvents = errors?.mapNotNull { map ->
                            // Gson reads untyped JSON numbers as Double
                            val eventId = (map["event_id"] as? Number)?.toInt() ?: return@mapNotNull null
                            val event = events.find { it.eventId == eventId } ?: return@mapNotNull null
                            val retryable = (map["retryable"] as? Boolean) ?: return@mapNotNull null
                            FailedEvent(event, retryable)
                        } ?: emptyList()

                        Logger.d(TAG, "Sending events... Parsed failed events from the message: $failedEvents")
                        completion(
                            Result.failure(
                                SomeEventsFailed(
                                    failedEvents
                                )
                            )
                        )
                        return@recordEvents
                    }
                    Logger.d(TAG, "Sending events... Error message doesn't contain failed events")
                    // Reached for a 400 code or an unparsable body; message() is the HTTP status
                    // message of the response.
                    completion(Result.failure(Failed(error.message())))
                } else {
                    Logger.d(TAG, "Sending events... Not an HttpException")
                    // Errors that are not HTTP errors also map to Failed, using the throwable's
                    // message or Unknown.
                    completion(Result.failure(Failed(error.message ?: "Unknown")))
                }
            } else {
                Logger.i(TAG, "Sending events... Done")
                completion(Result.success(Unit))
            }
        }
    }

    companion object {
        const val TAG = "InHouseTrackingEventsSenderImpl"
    }
}
