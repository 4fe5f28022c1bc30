package com.weltevan.toolbox.tracking

import java.math.BigDecimal

/**
 * Common surface for each analytics SDK. Implementations may ignore the user id.
 */
interface TrackingInterface {
    /**
     * Starts the SDK. UXCam queues events until its verification succeeds.
     */
    fun setup()
    /**
     * Track purchase event
     *
     * @param purchaseEvent the purchase event
     * @param price price of purchased stuff
     * @param currency the currency of the purchase
     */
    fun track(purchaseEvent: String, price: BigDecimal, currency: String)

    /**
     * Track custom event
     *
     * @param rawEvent the event to track
     * @param parameters dictionary with parameters or null if the event doesn't contain any parameters
     */
    fun track(rawEvent: String, parameters: Map<String, Any>? = null)

    /**
     * Set user identifier
     *
     * @param userID the user identifier to set (nullable)
     */
    fun setUserID(userID: String?)
}
