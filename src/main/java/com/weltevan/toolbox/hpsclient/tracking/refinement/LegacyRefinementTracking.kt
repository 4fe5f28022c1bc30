/*
 * Describes events of the legacy refinement flow for tracking, mapping each event to a fixed name
 * set at construction.
 */
package com.weltevan.toolbox.hpsclient.tracking.refinement

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class LegacyRefinementTracking(
    val event: Event
) : TrackableEvent() {

    override var name: String = when (event) {
        Event.CALIBRATION_STARTED -> "RefinementCalibrationStarted"
        Event.CALIBRATION_FINISHED -> "RefinementCalibrationFinished"
        Event.ITERATION_CANCELLED -> "RefinementIterationCancelled"
        Event.PARAMETERS_SAVED -> "DspParametersWereSaved"
    }

    /**
     * No event sends parameters, unlike the source tag that the Hayes and standalone trackers add
     * to saves.
     */
    override var parameters: Map<String, Any>? = null

    enum class Event {
        CALIBRATION_STARTED,
        CALIBRATION_FINISHED,
        ITERATION_CANCELLED,
        PARAMETERS_SAVED
    }

}
