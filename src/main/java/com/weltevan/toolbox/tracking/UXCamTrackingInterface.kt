/*
 * Sends events and screen names to UXCam, holding events back until UXCam has verified the key.
 * newInstance hands out one shared instance while global tracking is on and a UXCam key is set.
 * setup starts UXCam, and its verification callback marks the session as running, replays the
 * queued events and clears the queue. Before that callback, track queues events; afterwards it
 * flattens their parameters and logs them directly, while screen-opened events only tag the screen
 * name.
 */
package com.weltevan.toolbox.tracking

import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.hpsclient.tracking.ApplicationEventsTracking
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.util.Logger
import com.uxcam.OnVerificationListener
import com.uxcam.UXCam
import java.math.BigDecimal
import java.util.ArrayList

class UXCamTrackingInterface : TrackingInterface {
    companion object {
        const val TAG: String = "UXCamTrackingInterface"

        /**
         * Created eagerly with the companion, so every successful newInstance call returns this
         * same object and its queue.
         */
        val instance: UXCamTrackingInterface = UXCamTrackingInterface()

        private fun isTrackingEnabled(): Boolean {
            return (BuildConfiguration.uxCamKey.length > 0)
        }

        /**
         * @return the shared instance, or `null` if tracking is disabled
         */
        fun newInstance(): UXCamTrackingInterface? {
            if (TrackingService.sharedInstance.isTrackingEnabled && isTrackingEnabled()) {
                return instance
            } else {
                Logger.d(TAG, "Initializing UXCam tracking... Skipped: Tracking is disabled")
                return null
            }
        }
    }

    /**
     * Becomes true only in the verification-success callback and is never set back to false here.
     * Until then, track queues events.
     */
    private var isSessionRunning = false

    private var delayedEvents: ArrayList<DelayedEvent> = arrayListOf()

    override fun setup() {
        Logger.d(TAG, "Setting up UXCam...")

        UXCam.startWithKey(BuildConfiguration.uxCamKey,
            object : OnVerificationListener {
                override fun onVerificationSuccess() {
                    isSessionRunning = true
                    for (event in delayedEvents) {
                        Logger.d(TAG, "Tracking delayed event " + event.rawEvent)
                        UXCam.logEvent(event.rawEvent, event.parameters)
                    }

                    delayedEvents.clear()
                }

                override fun onVerificationFailed(errorMessage: String?) {

                }
            })

        Logger.d(TAG, "Setting up UXCam... Done")
    }

    override fun track(purchaseEvent: String, price: BigDecimal, currency: String) {
        try {
            track(purchaseEvent, mapOf("price" to price, "currency" to currency))
        } catch (e: Exception) {
            Logger.e(TAG, "Track Exception", e);
        }
    }

    override fun track(rawEvent: String, parameters: Map<String, Any>?) {
        val screenName = parameters?.get("screenID")
        // A screen-opened event is recognised by comparing rawEvent with the name that
        // ApplicationEventsTracking builds from SCREEN_OPENED and the screenID parameter. That
        // parameter must be a String.
        if (screenName is String && rawEvent == ApplicationEventsTracking(ApplicationEventsTracking.Event.SCREEN_OPENED, screenName).name) {
            UXCam.tagScreenName(screenName)
        } else {
            try {
                val processed = process(parameters)

                if (isSessionRunning) {
                    UXCam.logEvent(rawEvent, processed)
                } else {
                    // Queued events keep the parameters as they were passed in, not the processed
                    // map.
                    delayedEvents.add(DelayedEvent(rawEvent, parameters))
                }
            } catch (e: Exception) {
                Logger.e(TAG,"Track UXCam event failed", e)
            }
        }
    }

    /**
     * Copies the parameters into a new map, recursing into nested maps, dropping null values and
     * splitting strings longer than 100 characters. Null input gives an empty map.
     */
    private fun process(parameters: Map<String, Any>?): MutableMap<String, Any> {
        val processedParameters: MutableMap<String, Any> = mutableMapOf()
        if (parameters != null) {

            for (key in parameters.keys) {
                val value = parameters[key]

                if (value is Map<*, *>) {
                    val subparameters = process(value as? Map<String, Any>)
                    processedParameters[key] = subparameters
                } else if (value is String) {
                    // Split long texts into multiple parameters of at most 100 characters

                    if (value.length > 100) {
                        val maxLength = 100
                        // A 250-character value gives itemsCount 2, so i runs from 0 to 2 and
                        // yields key_1 (characters 0-99), key_2 (100-199) and key_3 (200-249). A
                        // 200-character value gets an empty third range, which the check below
                        // skips. The original key itself is not stored.
                        val itemsCount = value.length / maxLength

                        for (i in 0..itemsCount) {
                            val itemRange = i * maxLength until Math.min((i + 1) * maxLength, value.length)
                            val key = key + "_" + (i + 1)
                            if (!itemRange.isEmpty()) {
                                processedParameters[key] = value.slice(itemRange)
                            }
                        }
                    } else {
                        processedParameters[key] = value
                    }
                } else if (value != null) {
                    processedParameters[key] = value
                }
            }
        }
        return processedParameters
    }

    override fun setUserID(userID: String?) {
        Logger.d(TAG, "Setting user id: $userID...")
        if (userID != null) {
            UXCam.setUserIdentity(userID)
        }

        Logger.d(TAG, "Setting user id: $userID... Done")
    }

    class DelayedEvent (var rawEvent: String, var parameters: Map<String, Any>?)
}
