/*
 * Builds an analytics event for the hearing-score sharing flow, giving each Event a fixed name. A
 * parameter map is attached only for success (destination) and failure (error). Both values are
 * fixed once, in init, from the constructor arguments.
 */
package com.weltevan.hatool.bl.assessment.score

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class HearingScoreTracking(
    val event: Event,
    val sharingOption: String? = null,
    val error: String? = null

) : TrackableEvent(){

    final override var name: String
    final override var parameters: Map<String, Any>?

    enum class Event {
        SHARING_STARTED,
        SHARING_SUCCEEDED,
        SHARING_FAILED,
        SHARING_CANCELLED,
        SHARING_SKIPPED
    }

    init {
        name = when (event) {
            Event.SHARING_STARTED -> "HearingScoreSharingStarted"
            Event.SHARING_SUCCEEDED -> "HearingScoreSharingSucceeded"
            Event.SHARING_FAILED -> "HearingScoreSharingFailed"
            Event.SHARING_CANCELLED -> "HearingScoreSharingCancelled"
            Event.SHARING_SKIPPED -> "HearingScoreSharingSkipped"
        }

        parameters = when (event) {
            // A null option or error becomes an empty string, so the map always holds a non-null
            // value under its key.
            Event.SHARING_SUCCEEDED -> hashMapOf("destination" to (sharingOption ?: ""))
            Event.SHARING_FAILED -> hashMapOf("error" to (error ?: ""))
            else -> null
        }
    }
}
