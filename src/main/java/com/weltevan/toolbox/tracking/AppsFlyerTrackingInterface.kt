/*
 * Forwards app events to the AppsFlyer SDK and reports AppsFlyer's attribution callbacks back
 * through its own track method. newInstance creates an object only when the global tracking switch
 * is on and a dev key is set. setup must then run, so that the SDK is initialised with this object
 * as its conversion listener before tracking starts. Launch events go to trackAppLaunch and all
 * others to trackEvent, while attribution results re-enter track as events whose names start with
 * AF_.
 */
package com.weltevan.toolbox.tracking

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.hpsclient.tracking.ApplicationEventsTracking
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.util.Logger
import java.math.BigDecimal

class AppsFlyerTrackingInterface : TrackingInterface, AppsFlyerConversionListener {
    companion object {
        const val TAG = "AppsFlyerTrackingInterface"

        private fun isTrackingEnabled(): Boolean {
            return BuildConfiguration.appsFlyerDevKey.length > 0
        }

        fun newInstance(): AppsFlyerTrackingInterface? {
            Logger.d(TAG, "Initializing AppsFlyer tracking...")

            if (TrackingService.sharedInstance.isTrackingEnabled && isTrackingEnabled()) {
                Logger.d(TAG, "Initializing AppsFlyer tracking... Done")
                return AppsFlyerTrackingInterface()
            } else {
                Logger.d(TAG, "Initializing AppsFlyer tracking... Skipped: Tracking is disabled")
                return null
            }
        }
    }

    override fun setup() {
        Logger.d(TAG, "Setting up AppsFlyer...")

        // init registers this object for conversion callbacks, so it must come before
        // startTracking, which begins tracking for the application context.
        AppsFlyerLib.getInstance().init(BuildConfiguration.appsFlyerDevKey, this);
        AppsFlyerLib.getInstance().startTracking(ToolApplication.app)

        Logger.d(TAG, "Setting up AppsFlyer... Done")
    }

    override fun track(purchaseEvent: String, price: BigDecimal, currency: String) {
        try {
            // A purchase becomes a generic event whose parameters are the price and the currency
            // code; any exception is logged and swallowed.
            track(purchaseEvent, mapOf("price" to price, "currency" to currency))
        } catch (e: Exception) {
            Logger.e(TAG, "Track Exception", e)
        }
    }

    override fun track(rawEvent: String, parameters: Map<String, Any>?) {
        // The became-active event is matched by the name that ApplicationEventsTracking builds for
        // it. It is sent as an app launch with the dev key instead of as a named event.
        if (rawEvent == ApplicationEventsTracking(ApplicationEventsTracking.Event.BECAME_ACTIVE).name) {
            AppsFlyerLib.getInstance().trackAppLaunch(ToolApplication.app, BuildConfiguration.appsFlyerDevKey);
        } else {
            AppsFlyerLib.getInstance().trackEvent(ToolApplication.app, rawEvent, parameters);
        }
    }

    override fun setUserID(userID: String?) {

    }

    override fun onAppOpenAttribution(attributionData: Map<String, String>?) {
        Logger.d(TAG, "On app open attribution...")

        // Missing data or missing keys fall back to "Unknown" for the source and "-" for the
        // campaign, so the tracked event always carries both parameters.
        var source = attributionData?.get("media_source") ?: "Unknown"
        var campaign = attributionData?.get("campaign") ?: "-"

        Logger.d(TAG, "Media source: " + source + ", campaign: " + campaign)
        this.track("AF_OnAppOpenAttribution", mapOf("source" to source, "campaign" to campaign))
    }

    override fun onAttributionFailure(p0: String?) {

    }

    override fun onConversionDataSuccess(p0: MutableMap<String, Any>?) {
        Logger.d(TAG, "Conversion data received...")

        // Without an af_status entry, the callback logs and returns, and nothing is tracked.
        val status = p0?.get("af_status") ?: run {
            Logger.d(TAG, "ERROR: Wrong status")
            return
        }

        // Only the exact string Non-organic counts as non-organic. Any other status, for example
        // Organic, takes the else branch and is tracked with the source Organic.
        if (status == "Non-organic") {
            Logger.d(TAG, "Non-organic install")
            val source = p0?.get("media_source")?.toString() ?: "Non-organic"
            val campaign = p0?.get("campaign")?.toString() ?: "-"

            Logger.d(TAG, "Media source: " + source + ", campaign:" + campaign)
            hashMapOf<String, String>("source" to source, "campaign" to campaign)
            this.track("AF_OnConversionDataReceived", mapOf("source" to source, "campaign" to campaign))
        } else {
            Logger.d(TAG, "Organic install")
            hashMapOf<String, String>("source" to "Organic")
            this.track("AF_OnConversionDataReceived", mapOf("source" to "Organic"))
        }
    }

    override fun onConversionDataFail(p0: String?) {

    }
}
