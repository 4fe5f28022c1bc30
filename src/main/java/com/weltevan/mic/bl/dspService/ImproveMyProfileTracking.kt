/*
 * Turns one of three profile-improvement events into a tracking event with a fixed name. Only
 * real-time tuning also gets a parameter map, which holds the call's id. Both values are set once,
 * at construction, from the constructor arguments.
 */
package com.weltevan.mic.bl.dspService

import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

import java.util.HashMap

class ImproveMyProfileTracking (event: Event, call: SCCall? = null): TrackableEvent() {

    /**
     * Tracking events for improving the profile
     */
    enum class Event {
        ADVANCED_REFINEMENT,
        REAL_TIME_TUNING,
        HEARING_ASSESSMENT
    }

    override var name: String = when (event) {
        ImproveMyProfileTracking.Event.ADVANCED_REFINEMENT -> "ImproveMyProfileRefinement"
        ImproveMyProfileTracking.Event.REAL_TIME_TUNING -> "ImproveMyProfileRTT"
        ImproveMyProfileTracking.Event.HEARING_ASSESSMENT -> "ImproveMyProfileStartHAT"
    }

    override var parameters: Map<String, Any>? =
        when (event) {
            ImproveMyProfileTracking.Event.REAL_TIME_TUNING -> {
                val params = HashMap<String, Any>()
                // When no call is passed, the "call" parameter holds "empty" instead of an id.
                params["call"] = call?.id ?: "empty"
                params
            }
            else -> null
        }
}
