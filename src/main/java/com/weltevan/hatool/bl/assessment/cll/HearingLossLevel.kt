/*
 * Enumerates hearing loss categories with a display string and derives per-level settings from
 * them: an external volume, the three tone volumes used by CLLTestPlayer, the frequencies to test,
 * a Severe-only volume difference per HearingTest, and an integer code that convert maps back.
 */
package com.weltevan.hatool.bl.assessment.cll

import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.hatool.bl.assessment.measurements.HearingTestFrequency

enum class HearingLossLevel(val value: String) {
  Unknown("Unknown"),
  Moderate("Moderate"),
  Severe("Severe"),
  Profound("Profound"),
  ProfoundOrDeaf("Profound or Deaf"),
  Deaf("Deaf");

  val externalVolume: Float
    get() = when (this) {
      Moderate ->  0.5f
      Severe -> 0.75f
      Profound, ProfoundOrDeaf -> 1.0f
      // Deaf gets a negative value and Unknown falls through to 0.
      Deaf -> -1.0f
      else -> 0f
    }

  val cllTestVolumes: List<Float>
    get() {
      // Every branch yields three entries, one per CLLTestPlayer.freqsArray frequency, and Unknown
      // and Deaf keep the zero default.
      var volumes = listOf(0f, 0f, 0f)

      when (this) {
        Moderate -> {
          volumes = listOf(0f, 0f, 0f)
        }
        Severe -> {
          volumes = listOf(40f, 40f, 40f)
        }
        Profound, ProfoundOrDeaf -> {
          volumes = listOf(70f, 70f, 70f)
        }
        else -> {}
      }

      return volumes
    }

  val hearingTestFreqs: List<HearingTestFrequency>
    get() {
      // Unknown and Deaf return an empty list, and the Profound levels add 750, 1500 and 3000 Hz
      // to the five used for Moderate and Severe.
      var freqs = emptyList<HearingTestFrequency>()

      when (this) {
        Moderate -> {
          freqs = listOf(
            HearingTestFrequency.F250,
            HearingTestFrequency.F500,
            HearingTestFrequency.F1000,
            HearingTestFrequency.F2000,
            HearingTestFrequency.F4000
          )
        }
        Severe -> {
          freqs = listOf(
            HearingTestFrequency.F250,
            HearingTestFrequency.F500,
            HearingTestFrequency.F1000,
            HearingTestFrequency.F2000,
            HearingTestFrequency.F4000
          )

        }
        Profound, ProfoundOrDeaf -> {
          freqs = listOf(
            HearingTestFrequency.F250,
            HearingTestFrequency.F500,
            HearingTestFrequency.F750,
            HearingTestFrequency.F1000,
            HearingTestFrequency.F1500,
            HearingTestFrequency.F2000,
            HearingTestFrequency.F3000,
            HearingTestFrequency.F4000
          )
        }
        else -> {}
      }

      return freqs
    }

  fun criticalVolumeDifference(test: HearingTest): Float? {
    return when (this) {
      Severe -> {
        // No else is needed because these two cases cover every HearingTest value, and every level
        // other than Severe returns null.
        when(test) {
          HearingTest.HEARING_TEST_MINIMUM_THRESHOLD -> 15.0f
          HearingTest.HEARING_TEST_DISCOMFORT_LEVEL -> 16.0f
        }
      }
      else -> {
        null
      }
    }
  }

  val int: Int
    get() = when (this) {
      Unknown -> 0
      Moderate -> 1
      Severe -> 2
      Profound -> 3
      ProfoundOrDeaf -> 4
      Deaf -> 5
    }

  fun isSevereOrProfound(): Boolean {
    // Moderate and Deaf are not in this set.
    val profoundOrWorseLevels = arrayListOf<HearingLossLevel>(Severe, Profound, ProfoundOrDeaf)
    return profoundOrWorseLevels.contains(this)
  }

  companion object {
    /**
     * Returns null for any value outside 0 to 5.
     */
    fun convert(value: Int): HearingLossLevel? {
      return when (value) {
        0 -> Unknown
        1 -> Moderate
        2 -> Severe
        3 -> Profound
        4 -> ProfoundOrDeaf
        5 -> Deaf
        else -> null
      }
    }
  }
}
