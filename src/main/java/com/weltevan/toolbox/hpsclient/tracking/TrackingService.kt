/*
 * Central fan-out for analytics: events and purchases pass a per-call enablement check and are
 * then forwarded to each registered TrackingInterface in insertion order. The single shared
 * instance registers itself on the event bus when created, so login and relogin events push the
 * authorized user ID to the interfaces already added. Interfaces are added through
 * addTrackingInterface, which also sets them up.
 */
package com.weltevan.toolbox.hpsclient.tracking

import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.configuration.FeatureFlag
import com.weltevan.toolbox.event.LoginEvent
import com.weltevan.toolbox.tracking.TrackingInterface
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * Shared service that tracks events from different parts of the codebase and distributes
 * them to the registered TrackingInterface implementations
 */
class TrackingService {
    /**
     * Kept in insertion order; ArrayList does not reject duplicates, so adding the same interface
     * twice makes it receive each event twice.
     */
    private var trackingInterfaces = ArrayList<TrackingInterface>()

    init {
        BusProvider.getBus().register(this)
    }

    fun cleanup() {
        BusProvider.getBus().unregister(this)
    }

    @Subscribe
    fun onReceiveLoginEvent(event: LoginEvent) {
        when (event) {
            LoginEvent.UserDidLoginNotification,
            LoginEvent.UserDidReloginNotification -> {
                handleLogin()
            }

            else -> {}
        }
    }

    val isTrackingEnabled: Boolean
        get() {
            if (FeatureFlag.FILTER_OUT_INTERNAL_SESSIONS.isEnabled()) {
                if (BuildConfiguration.environment != "PROD") {
                    return true
                } else if (BuildConfiguration.buildType == "debug") {
                    return false
                } else {
                    val email = UserService.authorizedUserEmail
                    if (email != null) {
                        val userEmailComponents = email.split("@")
                        if (userEmailComponents.size > 1) {
                            val components = userEmailComponents[1].split(".")
                            if (components.isNotEmpty()) {
                                val domain = components.first()
                                return !listOf("soniccloud", "scld", "tfbnw", "interactivelabs").contains(domain)
                            }
                        }
                    }
                }
            }
            return true
        }

    fun addTrackingInterface(trackingInterface: TrackingInterface) {
        this.trackingInterfaces.add(trackingInterface)
        trackingInterface.setup()
    }

    private fun handleLogin() {
        for (trackingInterface in trackingInterfaces) {
            // Runs only on login or relogin, so interfaces added later get no user ID from here
            // until the next such event.
            trackingInterface.setUserID(UserService.authorizedUserID)
        }
    }

    fun track(purchaseEvent: String, price: BigDecimal, currency: String) {
        if (isTrackingEnabled) {
            Logger.d(TAG, "Tracking purchase event: $purchaseEvent...")
            for (trackingInterface in trackingInterfaces) {
                trackingInterface.track(purchaseEvent, price, currency)
            }
            Logger.d(TAG, "Tracking purchase event: $purchaseEvent... Done")
        }
    }

    fun trackEvent(event: TrackableEvent, parameters: Map<String, Any>? = null) {
        track(event.name, parameters)
    }

    private fun track(rawEvent: String, parameters: Map<String, Any>? = null) {
        // The check runs on every call, so a change of flag or signed-in user applies from the
        // next event on.
        if (isTrackingEnabled) {
            Logger.v(TAG, "Tracking event: $rawEvent...")
            if (parameters != null) {
                Logger.v(TAG, "Parameters: $parameters")
            }
            for (trackingInterface in trackingInterfaces) {
                trackingInterface.track(rawEvent, parameters)
            }
            Logger.v(TAG, "Tracking event: $rawEvent... Done")
        }
    }

    fun trackScreenAppearance(screenID: String?) {
        // A null screenID sends nothing.
        screenID?.let {
            ApplicationEventsTracking(ApplicationEventsTracking.Event.SCREEN_OPENED, it).track()
        }
    }

    companion object {
        private const val TAG = "TrackingService"
        val sharedInstance = TrackingService()
    }
}
