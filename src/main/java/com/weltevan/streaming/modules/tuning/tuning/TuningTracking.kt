/*
 * A closed set of analytics events raised by the tuning screen. Each subtype gets its event name
 * and optional parameter map from exhaustive when expressions on this, so a new subtype needs a
 * branch in both. The objects carry no data, while Tuned and ProcessingProfileApplied carry the
 * values they report.
 */
package com.weltevan.streaming.modules.tuning.tuning

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

internal sealed class TuningTracking : TrackableEvent() {

    object Opened : TuningTracking()

    object Closed : TuningTracking()

    object Reset : TuningTracking()

    object Saved : TuningTracking()

    object Play : TuningTracking()

    object Pause : TuningTracking()

    class Tuned(
        val parameter: TuningParameter,
        val ear: TuningEar,
        val offset: Double
    ) : TuningTracking()

    class ProcessingProfileApplied(
        val profile: DspParametersSet
    ) : TuningTracking()

    /**
     * Saved and ProcessingProfileApplied use names without the MobileStreaming prefix that the
     * other events carry.
     */
    override val name: String
        get() = when (this) {
            Opened -> "MobileStreamingOpenedTuning"
            Closed -> "MobileStreamingClosedTuning"
            is Tuned -> "MobileStreamingPerformedTuning"
            Reset -> "MobileStreamingResetTuning"
            Saved -> "DspParametersWereSaved"
            Play -> "MobileStreamingTuningPlayPressed"
            Pause -> "MobileStreamingTuningPausePressed"
            is ProcessingProfileApplied -> "ProcessingProfileApplied"
        }

    /**
     * Events without data return null rather than an empty map.
     */
    override val parameters: Map<String, Any>?
        get() = when (this) {
            Opened -> null
            Closed -> null
            is Tuned -> mapOf(
                "parameter" to parameter,
                "ear" to ear,
                "offset" to String.format("%.2f", offset)
            )
            Reset -> null
            Saved -> mapOf("source" to "MobileStreaming")
            Play -> null
            Pause -> null
            is ProcessingProfileApplied -> mapOf(
                "source" to "MobileStreaming",
                "algorithm" to profile.processingAlgorithmId,
                "id" to profile.id,
                "name" to profile.name
            )
        }
}
