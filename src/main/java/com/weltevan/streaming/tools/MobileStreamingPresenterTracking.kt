/*
 * Defines the two tracking events for the mobile streaming presenter, mapping each object to a
 * fixed event name with no parameters.
 */
package com.weltevan.streaming.tools

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

sealed class MobileStreamingPresenterTracking: TrackableEvent() {
    object Presened: MobileStreamingPresenterTracking()
    object Dismissed: MobileStreamingPresenterTracking()

    override val parameters: Map<String, Any>? = null
    override val name: String
        get() = when (this) {
            is Presened -> "MobileStreamingPresented"
            is Dismissed -> "MobileStreamingDismissed"
        }
}
