/*
 * Identifies one adjustable audio tuning setting, which is either a general category or the
 * PHONEMES category paired with a phoneme, and resolves it to the CalculationData list that
 * CalculationDataGenerate holds for it. Instances come from settings keys through init, or from
 * allCases, which lists every combination this class supports. Equality and hashing both go
 * through toString, so two instances match whenever their labels match, however they were built.
 */
package com.weltevan.processing.tuning

/**
 * phoneme defaults to NONE, and in init and allCases only PHONEMES entries are given a phoneme
 * other than NONE.
 */
class RealtimeTuningParameter(val parameter: RealtimeTuningParameterEnum, val phoneme: RealtimeTuningParameterPhoneme = RealtimeTuningParameterPhoneme.NONE) {

    companion object {

        const val TAG = "RealtimeTuningParameter"

        /**
         * Keys not listed here yield null, so callers must handle a missing match; for example,
         * "meta-advanced-sh" gives PHONEMES with SH, while keys for echo, tunnel, the gains or the
         * P, K and F phonemes return null.
         */
        fun init(key: String): RealtimeTuningParameter? {
            return when (key) {
                "meta-basic-volume" -> RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_VOLUME)
                "meta-basic-naturalism" -> RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_NATURALISM)
                "meta-basic-clarity" -> RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_CLARITY)
                "meta-advanced-s" -> RealtimeTuningParameter(RealtimeTuningParameterEnum.PHONEMES, RealtimeTuningParameterPhoneme.S)
                "meta-advanced-sh" -> RealtimeTuningParameter(RealtimeTuningParameterEnum.PHONEMES, RealtimeTuningParameterPhoneme.SH)
                "meta-advanced-ch" -> RealtimeTuningParameter(RealtimeTuningParameterEnum.PHONEMES, RealtimeTuningParameterPhoneme.CH)
                else -> null
            }
        }

        /**
         * Builds a new list on each access: the seven non-phoneme categories first, then one
         * PHONEMES entry per phoneme from getAllPhonemes, giving 13 entries, with NONE left out
         * because getAllPhonemes omits it.
         */
        val allCases: List<RealtimeTuningParameter> get() {
            val allCases = arrayListOf(
                    RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_VOLUME),
                    RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_NATURALISM),
                    RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_CLARITY),
                    RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_ECHO),
                    RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_TUNNEL),
                    RealtimeTuningParameter(RealtimeTuningParameterEnum.OVERALL_FREQUENCIES_GAIN),
                    RealtimeTuningParameter(RealtimeTuningParameterEnum.OVERALL_COMPRESSORS_GAIN)
            )

            val allPhonemes = RealtimeTuningParameterPhoneme.getAllPhonemes()
            for (phoneme in allPhonemes) {
                allCases.add(RealtimeTuningParameter(RealtimeTuningParameterEnum.PHONEMES, phoneme))
            }

            return allCases
        }
    }

    /**
     * A null or non-RealtimeTuningParameter argument gives null on the right side, and toString
     * never returns null, so such arguments are always unequal.
     */
    override fun equals(other: Any?): Boolean {
        this.apply {
            return this.toString() == (other as? RealtimeTuningParameter)?.toString()
        }
    }

    /**
     * Hashes the same label that equals compares, so equal instances always produce equal hashes.
     */
    override fun hashCode(): Int {
        return this.toString().hashCode()
    }

    /**
     * These labels double as the identity used by equals and hashCode, so changing one here
     * changes which instances compare equal and what they hash to.
     */
    override fun toString(): String {
        return when (parameter) {
            RealtimeTuningParameterEnum.SONIC_VOLUME -> "SonicVolume"
            RealtimeTuningParameterEnum.SONIC_NATURALISM -> "SonicNaturalism"
            RealtimeTuningParameterEnum.SONIC_CLARITY -> "SonicClarity"
            RealtimeTuningParameterEnum.SONIC_ECHO -> "SonicEcho"
            RealtimeTuningParameterEnum.SONIC_TUNNEL -> "SonicTunnel"
            RealtimeTuningParameterEnum.OVERALL_FREQUENCIES_GAIN -> "Frequencies Gain"
            RealtimeTuningParameterEnum.OVERALL_COMPRESSORS_GAIN -> "Compressors Gain"
            RealtimeTuningParameterEnum.PHONEMES -> "Phoneme $phoneme"
        }
    }
    /**
     * For PHONEMES the result depends on phoneme, and NONE falls through to an empty list.
     */
    val calculationData: List<CalculationData> get() {
        return when (parameter) {
            RealtimeTuningParameterEnum.SONIC_VOLUME -> {
                CalculationDataGenerate.sonicVolumeData
            }
            RealtimeTuningParameterEnum.SONIC_NATURALISM -> CalculationDataGenerate.sonicNaturalismData
            RealtimeTuningParameterEnum.SONIC_CLARITY -> CalculationDataGenerate.sonicClarityData
            RealtimeTuningParameterEnum.SONIC_ECHO -> CalculationDataGenerate.sonicNaturalismData
            RealtimeTuningParameterEnum.SONIC_TUNNEL -> CalculationDataGenerate.sonicTunnelData
            RealtimeTuningParameterEnum.OVERALL_FREQUENCIES_GAIN -> CalculationDataGenerate.overallFrequencyGainData
            RealtimeTuningParameterEnum.OVERALL_COMPRESSORS_GAIN -> CalculationDataGenerate.overallCompressorGainData
            RealtimeTuningParameterEnum.PHONEMES -> when (phoneme) {
                RealtimeTuningParameterPhoneme.P -> CalculationDataGenerate.phonemePData
                RealtimeTuningParameterPhoneme.CH -> CalculationDataGenerate.phonemeCHData
                RealtimeTuningParameterPhoneme.SH -> CalculationDataGenerate.phonemeSHData
                RealtimeTuningParameterPhoneme.K -> CalculationDataGenerate.phonemeKData
                RealtimeTuningParameterPhoneme.F -> CalculationDataGenerate.phonemeFData
                RealtimeTuningParameterPhoneme.S -> CalculationDataGenerate.phonemeSData
                else -> listOf()
            }
        }
    }
}
