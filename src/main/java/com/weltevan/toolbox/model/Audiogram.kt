/*
 * Holds left and right lists of FrequencyVolume pairs for an audiogram, with a companion sample
 * and a method that turns both lists into JSON text inside a map. encodeToJSON passes that map
 * through APIHelper.rejectNil, as the other model classes do.
 */
package com.weltevan.toolbox.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.weltevan.toolbox.hpsclient.APIHelper

class Audiogram(
        @SerializedName("points_left") val pointsLeft: List<FrequencyVolume>?,
        @SerializedName("points_right") val pointsRight: List<FrequencyVolume>?
) {
    companion object {
        /**
         * The custom getter ignores the initial empty instance, so each read builds a fresh
         * Audiogram with ten pairs per side; changes to a returned list never reach later reads.
         */
        var testDataAudiogram: Audiogram = Audiogram(pointsLeft = arrayListOf(), pointsRight = arrayListOf())
            get() = Audiogram(
                    pointsLeft = arrayListOf(
                            FrequencyVolume(250.0, 25.0),
                            FrequencyVolume(500.0, 30.0),
                            FrequencyVolume(750.0, 37.0),
                            FrequencyVolume(1000.0, 40.0),
                            FrequencyVolume(1500.0, 55.0),
                            FrequencyVolume(2000.0, 57.0),
                            FrequencyVolume(3000.0, 59.0),
                            FrequencyVolume(4000.0, 60.0),
                            FrequencyVolume(6000.0, 64.0),
                            FrequencyVolume(7000.0, 68.0)
                    ),
                    pointsRight = arrayListOf(
                            FrequencyVolume(250.0, 5.0),
                            FrequencyVolume(500.0, 10.0),
                            FrequencyVolume(750.0, 30.0),
                            FrequencyVolume(1000.0, 32.0),
                            FrequencyVolume(1500.0, 34.0),
                            FrequencyVolume(2000.0, 42.0),
                            FrequencyVolume(3000.0, 10.0),
                            FrequencyVolume(4000.0, 10.0),
                            FrequencyVolume(6000.0, 11.0),
                            FrequencyVolume(8000.0, 12.0)
                    )
            )
    }

    fun encodeToJSON(): Any {
        val dictRet = hashMapOf<String, Any>()
        // Each whole list becomes a single JSON array string stored as the map value, not a nested
        // list.
        pointsLeft.let { dictRet.put("points_left", Gson().toJson(pointsLeft)) }
        pointsRight.let { dictRet.put("points_right", Gson().toJson(pointsRight)) }
        // An empty map replaces a null result from rejectNil.
        return APIHelper.rejectNil(dictRet) ?: emptyMap<String, Any>()
    }
}
