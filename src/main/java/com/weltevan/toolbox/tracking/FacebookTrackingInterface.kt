/*
 * Sends app events and purchases to Facebook through an AppEventsLogger that is created for the
 * application context when the object is built. newInstance returns an instance only when global
 * tracking is on and a Facebook app id is configured; setup itself only logs. Became-active events
 * are not forwarded, and other event names are cut to 40 characters.
 */
package com.weltevan.toolbox.tracking

import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.hpsclient.tracking.ApplicationEventsTracking
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.util.Logger
import java.math.BigDecimal

class FacebookTrackingInterface : TrackingInterface {
    companion object {
        const val TAG = "FacebookTrackingInterface"

        /**
         * @return `true` if Facebook tracking is enabled and possible
         */
        fun isTrackingEnabled(): Boolean {
            return BuildConfiguration.facebookAppId.length > 0
        }

        /**
         * @return a new instance, or `null` if tracking is disabled
         */
        fun newInstance(): FacebookTrackingInterface? {
            Logger.d(TAG, "Initializing Facebook tracking...")

            if (TrackingService.sharedInstance.isTrackingEnabled && isTrackingEnabled()) {
                Logger.d(TAG, "Initializing Facebook tracking... Done")
                return FacebookTrackingInterface()
            } else {
                Logger.d(TAG, "Initializing Facebook tracking... Skipped: Tracking is disabled")
                return null
            }
        }
    }

    /**
     * Created in init, so every instance holds a logger from construction onward.
     */
    private var logger: AppEventsLogger

    init {
        Logger.d(TAG, "Initializing Facebook tracking...")

        if (!TrackingService.sharedInstance.isTrackingEnabled || !isTrackingEnabled()) {
            Logger.d(TAG, "Initializing Facebook tracking... Skipped: Tracking is disabled")
        }

        Logger.d(TAG, "Initializing Facebook tracking... Done")

        this.logger = AppEventsLogger.newLogger(ToolApplication.app)
    }

    override fun setup() {
        Logger.d(TAG, "Setting up Facebook tracking...")
        Logger.d(TAG, "Setting up Facebook tracking... Done")
    }

    override fun track(purchaseEvent: String, price: BigDecimal, currency: String) {
        // The event name is logged before the purchase, so it is recorded even when the currency
        // code is not a valid ISO 4217 code and Currency.getInstance throws.
        logger.logEvent(purchaseEvent)
        try {
            logger.logPurchase(price, java.util.Currency.getInstance(currency))
        } catch(e: Exception) {
            Logger.e(TAG, "Track purchaseEvent failed", e)
        }
    }

    override fun track(rawEvent: String, parameters: Map<String, Any>?) {
        Logger.d(TAG, "Tracking event " + rawEvent + "...")

        if (rawEvent != ApplicationEventsTracking(ApplicationEventsTracking.Event.BECAME_ACTIVE).name) {
            val facebookParameters = Bundle()
            // Only the name reaches Facebook, sent with an empty Bundle. For example, a
            // 55-character name is sent as its first 40 characters, and a name of 40 or fewer is
            // sent whole.
            logger.logEvent(rawEvent.substring(0, Math.min(40, rawEvent.length)), facebookParameters);
        }

        Logger.d(TAG, "Tracking event " + rawEvent + "... Done")
    }

    override fun setUserID(userID: String?) {

    }
}
