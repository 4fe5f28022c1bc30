/*
 * Holds one frequency and volume pair, mapped to JSON keys by Gson.
 */
package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName

data class FrequencyVolume(
    @SerializedName("freq")
    val freq: Double,

    @SerializedName("volume")
    val volume: Double
)
