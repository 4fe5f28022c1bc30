/*
 * Builds an analytics event for real-time tuning, saved parameters and applied processing
 * profiles. Both its name and its parameter map come from the Event case passed in. The name is
 * fixed at construction. The parameters are rebuilt on every read from the optional call, source
 * or profile, and each event case reads only one of them.
 */
package com.weltevan.mic.bl.tuning

import com.weltevan.mic.bl.sip.tools.CallTracking
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class RealtimeTuningTracking(
    val event: Event,
    val call: SCCall? = null,
    val source: TuningSource? = null,
    val profile: DspParametersSet? = null
): TrackableEvent() {
    /**
     * The when is exhaustive over Event, so a new constant will not compile until it is given a
     * name here.
     */
    override var name: String = when (event) {
        Event.REAL_TIME_TUNING_SONIC_VOLUME -> "RealTimeTuningSonicVolume"
        Event.REAL_TIME_TUNING_SONIC_CLARITY -> "RealTimeTuningSonicClarity"
        Event.REAL_TIME_TUNING_SONIC_NATURALISM -> "RealTimeTuningSonicNaturalism"
        Event.REAL_TIME_TUNING_CH -> "RealTimeTuningCH"
        Event.REAL_TIME_TUNING_SH -> "RealTimeTuningSH"
        Event.REAL_TIME_TUNING_S -> "RealTimeTuningS"
        Event.REAL_TIME_TUNING_CURVE1_FINGER -> "RealTimeTuningCurve1Finger"
        Event.REAL_TIME_TUNING_CURVE2_FINGERS -> "RealTimeTuningCurve2Fingers"
        Event.REAL_TIME_TUNING_CURVE3_FINGERS -> "RealTimeTuningCurve3Fingers"
        Event.REAL_TIME_TUNING_CURVE_ACCESSIBILITY -> "RealTimeTuningCurveAccessibility"
        Event.REAL_TIME_TUNING_CURVE_RESET -> "RealTimeTuningCurveReset"
        Event.PARAMETERS_SAVED -> "DspParametersWereSaved"
        Event.PROCESSING_PROFILE_APPLIED -> "ProcessingProfileApplied"
    }

    /**
     * The getter never reads the backing field, so every read rebuilds the map, and any value
     * assigned to this property is not what is read back.
     */
    override var parameters: Map<String, Any>? = null
        get() {
            return when (event) {
                Event.REAL_TIME_TUNING_SONIC_VOLUME,
                Event.REAL_TIME_TUNING_SONIC_CLARITY,
                Event.REAL_TIME_TUNING_SONIC_NATURALISM,
                Event.REAL_TIME_TUNING_CH,
                Event.REAL_TIME_TUNING_SH,
                Event.REAL_TIME_TUNING_S,
                Event.REAL_TIME_TUNING_CURVE1_FINGER,
                Event.REAL_TIME_TUNING_CURVE2_FINGERS,
                Event.REAL_TIME_TUNING_CURVE3_FINGERS,
                Event.REAL_TIME_TUNING_CURVE_ACCESSIBILITY,
                Event.REAL_TIME_TUNING_CURVE_RESET -> {
                    // Tuning events carry the shared call parameters only when a call was
                    // supplied; without one they have no parameters.
                    if (call != null) {
                        CallTracking.commonParameters(call)
                    } else {
                        null
                    }
                }
                Event.PARAMETERS_SAVED -> {
                    val parameters = HashMap<String, Any?>()
                    // A null source throws NullPointerException on read. For example,
                    // TuningSource.CURVE gives {"source": "Curve"}.
                    parameters["source"] = source!!.value
                    parameters
                }
                Event.PROCESSING_PROFILE_APPLIED -> {
                    // Without a profile this event has no parameters. With one, the map holds
                    // source "MIC" plus the profile's algorithm id, id and name.
                    if (profile == null) {
                        null
                    } else {
                        val parameters = HashMap<String, Any?>()
                        parameters["source"] = "MIC"
                        parameters["algorithm"] = profile.processingAlgorithmId
                        parameters["id"] = profile.id
                        parameters["name"] = profile.name
                        parameters
                    }
                }
            } as Map<String, Any>?
        }

    enum class Event {
        REAL_TIME_TUNING_SONIC_VOLUME,
        REAL_TIME_TUNING_SONIC_CLARITY,
        REAL_TIME_TUNING_SONIC_NATURALISM,
        REAL_TIME_TUNING_CH,
        REAL_TIME_TUNING_SH,
        REAL_TIME_TUNING_S,
        REAL_TIME_TUNING_CURVE1_FINGER,
        REAL_TIME_TUNING_CURVE2_FINGERS,
        REAL_TIME_TUNING_CURVE3_FINGERS,
        REAL_TIME_TUNING_CURVE_ACCESSIBILITY,
        REAL_TIME_TUNING_CURVE_RESET,
        PARAMETERS_SAVED,
        PROCESSING_PROFILE_APPLIED
    }

    /**
     * value is the string written into the "source" parameter of PARAMETERS_SAVED.
     */
    enum class TuningSource(val value: String) {
        CURVE("Curve"),
        BASIC_TUNING("BasicTuning"),
        HIDDEN_TUNING_SETTINGS("HiddenTuningSettings")
    }
}
