/*
 * Carries left-ear and right-ear hearing-test results as a HearingProfile subtype that Gson fills
 * from snake_case JSON keys.
 */
package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the class can be built with no arguments and an absent key
 * leaves an empty list or 0.0; each measure (minimum thresholds, discomfort levels, initial and
 * prescreen comfort levels) is kept as a parallel left and right pair.
 */
data class MinThreshDiscomfortProfile(@SerializedName("min_threshold_frequencies_left")
    var minThresholdFrequenciesLeft: List<FrequencyVolume> = listOf(),
    @SerializedName("min_threshold_frequencies_right")
    var minThresholdFrequenciesRight: List<FrequencyVolume> = listOf(),
    @SerializedName("discomfort_frequencies_left")
    var discomfortFrequenciesLeft: List<FrequencyVolume> = listOf(),
    @SerializedName("discomfort_frequencies_right")
    var discomfortFrequenciesRight: List<FrequencyVolume> = listOf(),
    @SerializedName("initial_comfort_level_left")
    var initialComfortLevelLeft: Double = 0.0,
    @SerializedName("initial_comfort_level_right")
    var initialComfortLevelRight: Double = 0.0,
    @SerializedName("prescreen_comfort_level_left")
    var prescreenComfortLevelLeft: Double = 0.0,
    @SerializedName("prescreen_comfort_level_right")
    var prescreenComfortLevelRight: Double = 0.0
) : HearingProfile()
