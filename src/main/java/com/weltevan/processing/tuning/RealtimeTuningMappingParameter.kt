/*
 * Maps each high-level tuning control to the DSP parameter keys it drives. Most controls build one
 * or more keys for every signal type in SignalType.allCases; FULLNESS reuses the shared compressor
 * key list.
 */
package com.weltevan.processing.tuning

import com.weltevan.processing.dsp.DspParameterKeyEnum
import com.weltevan.processing.dsp.DspParametersSetKey
import com.weltevan.processing.dsp.Frequency
import com.weltevan.processing.dsp.SignalType

enum class RealtimeTuningMappingParameter(val value: String) {
  COMFORT("Comfort"),
  BOOST("Boost"),
  FULLNESS("Fullness"),
  VOWELS("Vowels"),
  CONSONANTS("Consonants"),
  RICHNESS("Richness"),
  SHARPNESS("Sharpness");

  /**
   * The list is rebuilt on every access. VOWELS yields two keys per signal type, SHARPNESS yields
   * six, and BOOST, COMFORT, CONSONANTS and RICHNESS yield one each.
   */
  val mappedParameters: List<DspParametersSetKey> get() {
    return when (this) {
      BOOST -> SignalType.allCases.map {
        DspParametersSetKey(DspParameterKeyEnum.OUTPUT_GAIN,
          it)
      }
      // Returns the predefined compressor key list directly rather than building keys per signal
      // type.
      FULLNESS -> DspParametersSetKey.compressors
      COMFORT -> SignalType.allCases.map {
        DspParametersSetKey(DspParameterKeyEnum.INPUT_GAIN,
          it)
      }
      VOWELS -> SignalType.allCases.flatMap {
        listOf(DspParametersSetKey(DspParameterKeyEnum.FREQUENCY, it, Frequency.F500),
          DspParametersSetKey(DspParameterKeyEnum.FREQUENCY, it, Frequency.F750))
      }
      CONSONANTS -> SignalType.allCases.map {
        (DspParametersSetKey(DspParameterKeyEnum.FREQUENCY, it, Frequency.F1000))
      }
      SHARPNESS -> {
        val frequencies = arrayListOf(Frequency.F1500, Frequency.F2000, Frequency.F3000, Frequency.F4000,
          Frequency.F6000, Frequency.F8000)
        SignalType.allCases.flatMap { signalType ->
          frequencies.map {
            DspParametersSetKey(DspParameterKeyEnum.FREQUENCY, signalType, it)
          }
        }
      }
      RICHNESS -> SignalType.allCases.map {
        DspParametersSetKey(DspParameterKeyEnum.FREQUENCY, it, Frequency.F250)
      }
    }
  }

}
