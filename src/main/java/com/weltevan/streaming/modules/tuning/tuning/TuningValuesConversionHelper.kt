/*
 * Converts tuning values between the 0..1 range used by the view and the range used by the
 * processing algorithm. The data range for a parameter and ear is taken from the DSP keys that the
 * matching RealtimeTuningMappingParameter maps to, filtered by channel. The range runs from the
 * smallest minimum to the largest maximum across those keys. OUTPUT_GAIN keys use fixed bounds of
 * -40 and 24 instead of their own limits. Both conversions pass these bounds to
 * GlobalHelpers.translate.
 */
package com.weltevan.streaming.modules.tuning.tuning

import com.weltevan.processing.dsp.Channel
import com.weltevan.processing.dsp.DspParameterKeyEnum
import com.weltevan.processing.dsp.DspParametersSetKey
import com.weltevan.processing.dsp.SignalType
import com.weltevan.processing.dsp.SignalTypeEnum
import com.weltevan.processing.tuning.RealtimeTuningMappingParameter
import com.weltevan.toolbox.common.util.GlobalHelpers

class TuningValuesConversionHelper {
    companion object {

        /**
         * Any OUTPUT_GAIN key counts as -40 however low its own minValue is; every other key keeps
         * its own minValue.
         */
        private val DspParametersSetKey.overridenMinValue: Float
            get() = when (value) {
                DspParameterKeyEnum.OUTPUT_GAIN -> -40f
                else -> minValue
            }
        /**
         * Likewise, OUTPUT_GAIN counts as 24 and every other key keeps its own maxValue.
         */
        private val DspParametersSetKey.overridenMaxValue: Float
            get() = when (value) {
                DspParameterKeyEnum.OUTPUT_GAIN -> 24f
                else -> maxValue
            }

        /**
         * Converts parameter value from data format(processing algorithm) to value for presenting to
         * user
         */
        fun convertToViewValue(dataValue: Double, parameter: TuningParameter, ear: TuningEar): Float {
            // The data range is the source and 0..1 is the target. Both bounds are looked up again
            // on every call.
            return GlobalHelpers.translate(dataValue.toFloat(), minDataValueForParameter(parameter, ear), maxDataValueForParameter(parameter, ear), 0f, 1f)
        }

        /**
         * Converts parameter value from view format to data format(processing algorithm)
         */
        fun convertToDataValue(viewValue: Float, parameter: TuningParameter, ear: TuningEar): Double {
            // This is the inverse of convertToViewValue: the source and target ranges are swapped
            // and the result is widened to Double.
            return GlobalHelpers.translate(viewValue, 0f, 1f, minDataValueForParameter(parameter, ear), maxDataValueForParameter(parameter, ear)).toDouble()
        }

        fun convertToMappingParameter(parameter: TuningParameter): RealtimeTuningMappingParameter {
            // The when must cover all seven TuningParameter constants, so adding a constant will
            // not compile until it is mapped here.
            return when(parameter) {
                TuningParameter.BOOST -> RealtimeTuningMappingParameter.BOOST
                TuningParameter.COMFORT -> RealtimeTuningMappingParameter.COMFORT
                TuningParameter.FULLNESS -> RealtimeTuningMappingParameter.FULLNESS
                TuningParameter.VOWELS -> RealtimeTuningMappingParameter.VOWELS
                TuningParameter.CONSONANTS -> RealtimeTuningMappingParameter.CONSONANTS
                TuningParameter.SHARPNESS -> RealtimeTuningMappingParameter.SHARPNESS
                TuningParameter.RICHNESS -> RealtimeTuningMappingParameter.RICHNESS
            }
        }

        fun minDataValueForParameter(parameter: TuningParameter, ear: TuningEar): Float {
            // LEFT keeps only stereo-left keys and RIGHT only stereo-right keys. BOTH keeps every
            // key whose signal type is not plain mono. For example, keys with minimums -10 and -6
            // plus an OUTPUT_GAIN key give -40. If no key passes the filter, minOrNull returns
            // null and the !! throws.
            return convertToMappingParameter(parameter).mappedParameters
                .filter {
                    val signalType = it.signalType
                    when(ear) {
                        TuningEar.LEFT -> signalType == SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
                        TuningEar.RIGHT -> signalType == SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
                        TuningEar.BOTH -> signalType != SignalType(SignalTypeEnum.MONO)
                    }
                }
                .map { it.overridenMinValue }
                .minOrNull()!!
        }

        fun maxDataValueForParameter(parameter: TuningParameter, ear: TuningEar): Float {
            // Uses the same filter as minDataValueForParameter but takes the largest
            // override-adjusted maximum. A key with maximum 12 together with an OUTPUT_GAIN key
            // gives 24. It throws in the same way when nothing matches.
            return convertToMappingParameter(parameter).mappedParameters
                .filter {
                    val signalType = it.signalType
                    when(ear) {
                        TuningEar.LEFT -> signalType == SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
                        TuningEar.RIGHT -> signalType == SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
                        TuningEar.BOTH -> signalType != SignalType(SignalTypeEnum.MONO)
                    }
                }
                .map { it.overridenMaxValue }
                .maxOrNull()!!
        }
    }
}
