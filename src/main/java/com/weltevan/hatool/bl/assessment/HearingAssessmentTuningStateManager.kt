/*
 * Turns the current state of a RealtimeTuningHelper into a flat map from names to Double values,
 * and later turns that map back into a tuning. generateTuningDictionary reads the seven named
 * sonic and overall values under Key names, then adds phoneme and per-channel gain values only
 * when they are not 0.0. restoreTuning calls reset() first, then applies the named values, then
 * the phoneme and gain entries that appear in the map. Both methods choose the stereo or mono gain
 * key list from parametersSet.isStereo, so a restore only applies gain entries whose keys are in
 * the current set's list.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.processing.dsp.DspParametersSetKey
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.processing.tuning.RealtimeTuningParameter
import com.weltevan.processing.tuning.RealtimeTuningParameterEnum
import com.weltevan.processing.tuning.RealtimeTuningParameterPhoneme
import com.weltevan.toolbox.util.Logger

class HearingAssessmentTuningStateManager {

    // Keys
    enum class Key() {
        /**
         * The names of these constants are the map keys. Renaming one changes the stored key, and
         * maps saved earlier would then restore that value as 0.0.
         */
        Volume,
        Naturalism,
        Clarity,
        Echo,
        Tunnely,
        OverallFrequenciesGain,
        OverallCompressorsGain
    }

    companion object {
        const val TAG = "HearingTuningState"

        fun generateTuningDictionary(tuningHelper: RealtimeTuningHelper): Map<String, Double> {
            Logger.d(TAG, "Getting parameters dictionary... Starting")

            val dictionary: MutableMap<String, Double> = HashMap()
            dictionary[Key.Volume.name] = tuningHelper.getSonicVolume()
            dictionary[Key.Clarity.name] = tuningHelper.getSonicClarity()
            dictionary[Key.Naturalism.name] = tuningHelper.getSonicNaturalism()
            dictionary[Key.Echo.name] = tuningHelper.getSonicEchoEffect()
            dictionary[Key.Tunnely.name] = tuningHelper.getSonicTunnelEffect()

            dictionary[Key.OverallFrequenciesGain.name] = tuningHelper.getOverallFrequenciesGain()
            dictionary[Key.OverallCompressorsGain.name] = tuningHelper.getOverallCompressorsGain()

            // Add Phonemes values
            RealtimeTuningParameterPhoneme.getAllPhonemes().forEach() {
                val value = tuningHelper.valueForRealtimeTuningParameter(RealtimeTuningParameter(RealtimeTuningParameterEnum.PHONEMES, it))
                // Only nonzero phonemes are stored, so a default tuning yields a map with just the
                // seven named entries.
                if (value != 0.0) {
                    dictionary[it.name] = value
                }
            }

            // Add Gain values
            val gainKeys = if (tuningHelper.parametersSet.isStereo) DspParametersSetKey.stereo else DspParametersSetKey.mono
            gainKeys.forEach() {
                val param = tuningHelper.parametersSet.parameter(it)
                // Keys that the current parameter set lacks are skipped, not stored as 0.0.
                if (param != null) {
                    // restoreTuning applies this stored number through tuneWithValueOffset, so the
                    // two calls must agree on what the value means.
                    val value = tuningHelper.gainValueForParameter(param)
                    if (value != 0.0) {
                        val key = param.key.name
                        dictionary[key] = value
                    }
                }
            }

            Logger.d(TAG, "Getting parameters dictionary... Done")

            return dictionary
        }

        fun restoreTuning(tuningHelper: RealtimeTuningHelper, dictionary: Map<String, Double>) {
            Logger.d(TAG, "Tune with parameters dictionary... Starting")

            // reset() runs before any setter, so every value below is applied on top of a reset
            // state and not on top of the previous tuning.
            tuningHelper.reset()

            // A missing key falls back to 0.0. An empty map sets all seven named values to 0.0.
            tuningHelper.setSonicVolume(dictionary[Key.Volume.name] ?: 0.0)
            tuningHelper.setSonicClarity(dictionary[Key.Clarity.name] ?: 0.0)
            tuningHelper.setSonicNaturalism(dictionary[Key.Naturalism.name] ?: 0.0)
            tuningHelper.setSonicEchoEffect(dictionary[Key.Echo.name] ?: 0.0)
            tuningHelper.setSonicTunnelEffect(dictionary[Key.Tunnely.name] ?: 0.0)

            tuningHelper.setOverallFrequenciesGain(dictionary[Key.OverallFrequenciesGain.name] ?: 0.0)
            tuningHelper.setOverallCompressorsGain(dictionary[Key.OverallCompressorsGain.name] ?: 0.0)

            RealtimeTuningParameterPhoneme.getAllPhonemes().forEach() {
                val value = dictionary[it.name]
                // Absent phonemes are not set at all; they keep whatever state reset() left.
                if (value != null) {
                    val phoneme = RealtimeTuningParameterPhoneme.valueOf(it.name)
                    tuningHelper.setValueForRealtimeTuningParameter(value, RealtimeTuningParameter(RealtimeTuningParameterEnum.PHONEMES, phoneme))
                }
            }

            // Add Gain values
            val gainKeys = if (tuningHelper.parametersSet.isStereo) DspParametersSetKey.stereo else DspParametersSetKey.mono
            gainKeys.forEach() {
                val value = dictionary[it.name]
                if (value != null) {
                    val param = tuningHelper.parametersSet.parameter(it)
                    // A stored gain key that the current set cannot resolve is silently ignored.
                    if (param != null) {
                        tuningHelper.tuneWithValueOffset(param, value)
                    }
                }
            }

            Logger.d(TAG, "Tune with parameters dictionary... Done")
        }
    }

}
