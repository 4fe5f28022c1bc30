/*
 * Builds fixed lists of CalculationData, one list per tuning target, each entry pairing a DSP
 * parameter key with a multiplier. Each list is a lazy companion property, so it is built on its
 * first read and reused after that, and no list depends on another or on any call order. Most
 * lists pick one or two FREQUENCY keys at set frequencies for every SignalType in allCases and
 * keep the default multiplier of 1.0. Only sonicClarityData sets its own multipliers, and three
 * lists take their keys directly from DspParametersSetKey.frequencies and compressors.
 */
package com.weltevan.processing.tuning

import com.weltevan.processing.dsp.DspParameterKeyEnum
import com.weltevan.processing.dsp.DspParametersSetKey
import com.weltevan.processing.dsp.Frequency
import com.weltevan.processing.dsp.SignalType

class CalculationDataGenerate {
    companion object {
        /**
         * The frequency keys come before the compressor keys, so all frequency entries come first
         * in the list, and every entry keeps the multiplier 1.0.
         */
        val sonicVolumeData: List<CalculationData> by lazy {
            listOf(DspParametersSetKey.frequencies, DspParametersSetKey.compressors).flatten().map { CalculationData(parameter = it) }
        }
        // Per-frequency multipliers, applied to every signal type
        val sonicClarityData: List<CalculationData> by lazy {
            // The order of these pairs sets the order within each signal type in the result, and
            // F1500 at 1.0 is still included, with neutral weight.
            val dataList: List<Pair<Frequency, Double>> = listOf(

                Pair(Frequency.F1500, 1.0),
                Pair(Frequency.F2000, 1.2),
                Pair(Frequency.F3000, 1.3),
                Pair(Frequency.F4000, 1.3),
                Pair(Frequency.F6000, 1.2),
                Pair(Frequency.F8000, 1.15)

            )
            // flatMap puts each signal type's six entries together in order; if allCases held two
            // types, the list would have 12 entries, the first six for the first type from F1500
            // to F8000.
            SignalType.allCases.flatMap { signalType -> dataList.map { data ->
                CalculationData(parameter = DspParametersSetKey(
                    value = DspParameterKeyEnum.FREQUENCY,
                    signalType = signalType,
                    frequency = data.first),
                    multiplier = data.second)
                }
            }
        }

        /**
         * Holds one F250 key per signal type, so its size equals the number of entries in
         * SignalType.allCases.
         */
        val sonicNaturalismData: List<CalculationData> by lazy {
            SignalType.allCases.map { signalType -> CalculationData(parameter = DspParametersSetKey(
                value = DspParameterKeyEnum.FREQUENCY,
                signalType = signalType,
                frequency = Frequency.F250)
            )
            }
        }

        /**
         * Has the same shape as sonicNaturalismData but at F1000, and it repeats phonemePData's
         * F1000 keys as separate CalculationData objects.
         */
        val sonicTunnelData: List<CalculationData> by lazy {
            SignalType.allCases.map { signalType -> CalculationData(parameter = DspParametersSetKey(
                value = DspParameterKeyEnum.FREQUENCY,
                signalType = signalType,
                frequency = Frequency.F1000)
            )
            }
        }

        /**
         * Holds the same keys as the frequency part of sonicVolumeData, without the compressors.
         */
        val overallFrequencyGainData: List<CalculationData> by lazy {
            DspParametersSetKey.frequencies.map { CalculationData(parameter = it) }
        }

        /**
         * Holds only the compressor keys, the counterpart of overallFrequencyGainData.
         */
        val overallCompressorGainData: List<CalculationData> by lazy {
            DspParametersSetKey.compressors.map { CalculationData(parameter = it) }
        }

        /**
         * Gives two entries per signal type, F1000 then F1500, for twice as many entries as there
         * are signal types, grouped by type.
         */
        val phonemePData: List<CalculationData> by lazy {
            SignalType.allCases.flatMap { signalType -> listOf(
                CalculationData(parameter = DspParametersSetKey(
                    value = DspParameterKeyEnum.FREQUENCY,
                    signalType = signalType,
                    frequency = Frequency.F1000)
                ),
                CalculationData(parameter = DspParametersSetKey(
                    value = DspParameterKeyEnum.FREQUENCY,
                    signalType = signalType,
                    frequency = Frequency.F1500)
                )
            )
            }
        }

        /**
         * Holds a single F1500 key per type, the same key as the second entry for each type in
         * phonemePData.
         */
        val phonemeCHData: List<CalculationData> by lazy {
            SignalType.allCases.map { signalType -> CalculationData(parameter = DspParametersSetKey(
                value = DspParameterKeyEnum.FREQUENCY,
                signalType = signalType,
                frequency = Frequency.F1500)
            )
            }
        }

        /**
         * Takes F2000 then F3000 for each type, grouped by signal type as in phonemePData.
         */
        val phonemeSHData: List<CalculationData> by lazy {
            SignalType.allCases.flatMap { signalType -> listOf(
                CalculationData(parameter = DspParametersSetKey(
                    value = DspParameterKeyEnum.FREQUENCY,
                    signalType = signalType,
                    frequency = Frequency.F2000)
                ),
                CalculationData(parameter = DspParametersSetKey(
                    value = DspParameterKeyEnum.FREQUENCY,
                    signalType = signalType,
                    frequency = Frequency.F3000)
                )
            )
            }
        }

        /**
         * Holds only F3000 per type, which is also the second key of each pair in phonemeSHData.
         */
        val phonemeKData: List<CalculationData> by lazy {
            SignalType.allCases.map { signalType -> CalculationData(parameter = DspParametersSetKey(
                value = DspParameterKeyEnum.FREQUENCY,
                signalType = signalType,
                frequency = Frequency.F3000)
            )
            }
        }

        /**
         * Holds only F4000 per type, which repeats the first key of each pair in phonemeSData.
         */
        val phonemeFData: List<CalculationData> by lazy {
            SignalType.allCases.map { signalType -> CalculationData(parameter = DspParametersSetKey(
                value = DspParameterKeyEnum.FREQUENCY,
                signalType = signalType,
                frequency = Frequency.F4000)
            )
            }
        }

        /**
         * Takes F4000 then F6000 for each signal type, giving twice as many entries as there are
         * signal types.
         */
        val phonemeSData: List<CalculationData> by lazy {
            SignalType.allCases.flatMap { signalType -> listOf(
                CalculationData(parameter = DspParametersSetKey(
                    value = DspParameterKeyEnum.FREQUENCY,
                    signalType = signalType,
                    frequency = Frequency.F4000)
                ),
                CalculationData(parameter = DspParametersSetKey(
                    value = DspParameterKeyEnum.FREQUENCY,
                    signalType = signalType,
                    frequency = Frequency.F6000)
                )
            )
            }
        }
    }
}
