/*
 * Subclasses supply name and parameters; track() hands both to the shared TrackingService.
 */
package com.weltevan.toolbox.hpsclient.tracking

abstract class TrackableEvent {
    abstract val name: String
    abstract val parameters: Map<String, Any>?

    fun track() {
        TrackingService.sharedInstance.trackEvent(this, parameters)
    }
}
