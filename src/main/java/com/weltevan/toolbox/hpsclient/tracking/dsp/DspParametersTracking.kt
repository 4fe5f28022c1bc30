/*
 * Records that DSP parameters were saved, always under one fixed event name, and uses a Source to
 * tell where the save came from.
 */
package com.weltevan.toolbox.hpsclient.tracking.dsp

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class DspParametersTracking(val source: Source): TrackableEvent() {
    override var name: String = "DspParametersWereSaved"
    private var savedParameters: Map<String, Any>? = null

    // Always reports only the save source; assigned values are stored but not reported
    override var parameters: Map<String, Any>?
        get() {
            val result = hashMapOf<String, Any>(
                "source" to source.description()
            )
            return result
        }
        set(value) { savedParameters = value }

    class Source(val event: Event, var mode: String = "") {
        /**
         * Only ADVANCED_REFINEMENT appends the mode, e.g. mode "Bass" yields
         * "AdvancedRefinement_Bass"; every other event returns a fixed label and ignores mode.
         */
        fun description(): String = when (event) {
            Event.ADVANCED_REFINEMENT -> "AdvancedRefinement_$mode"
            Event.HAYES_REFINEMENT -> "HayesRefinement"
            Event.LEGACY_REFINEMENT -> "LegacyRefinement"
            Event.CURVE -> "Curve"
            Event.BASIC_TUNING -> "BasicTuning"
            Event.HIDDEN_TUNING_SETTINGS -> "HiddenTuningSettings"
            Event.DSP_SETTINGS -> "DspSettings"
        }

        enum class Event {
            ADVANCED_REFINEMENT,
            HAYES_REFINEMENT,
            LEGACY_REFINEMENT,
            CURVE,
            BASIC_TUNING,
            HIDDEN_TUNING_SETTINGS,
            DSP_SETTINGS
        }
    }
}
