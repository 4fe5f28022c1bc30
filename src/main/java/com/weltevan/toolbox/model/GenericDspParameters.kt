package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName
import com.weltevan.toolbox.hpsclient.APIHelper
import com.weltevan.toolbox.hpsclient.Extensions
import java.util.Date

/**
 * Generic DSP Parameters
 */
data class GenericDspParameters(
    /**
     * Unique identifier of the generic DSP parameters
     */
    @SerializedName("id")
    var id: String? = null,

    /**
     * Unique identifier of the user
     */
    @SerializedName("user_id")
    var userId: String? = null,

    /**
     * Unique identifier of the hearing profile
     */
    @SerializedName("hearing_profile_id")
    var hearingProfileId: String? = null,

    /**
     * Type of the generic DSP parameters
     */
    @SerializedName("type")
    var type: String? = null,

    /**
     * Unique identifier of the optimization algorithm
     */
    @SerializedName("optimization_algorithm_id")
    var optimizationAlgorithmId: String? = null,

    /**
     * Unique identifier of the processing algorithm
     */
    @SerializedName("processing_algorithm_id")
    var processingAlgorithmId: String? = null,

    /**
     * Optional name of the generic DSP parameters
     */
    @SerializedName("name")
    var name: String? = null,

    /**
     * Is this DSP config marked as being the default DSP config
     */
    @SerializedName("is_default")
    var isDefault: Boolean? = null,

    /**
     * Timestamp of the generic DSP parameters
     */
    @SerializedName("timestamp")
    var timestamp: Date? = null,

    /**
     * Optional generic DSP parameters
     */
    @SerializedName("parameters")
    var parameters: Map<String, Double>? = null
) {
    fun encodeToJSON(): Any {
        val map = HashMap<String, Any?>()
        map["id"] = id
        map["user_id"] = userId
        map["hearing_profile_id"] = hearingProfileId
        map["type"] = type
        map["optimization_algorithm_id"] = optimizationAlgorithmId
        map["processing_algorithm_id"] = processingAlgorithmId
        map["name"] = name
        map["is_default"] = isDefault
        // The timestamp goes through Extensions.encodeToJSON instead of being stored as a Date
        // object.
        map["timestamp"] = Extensions.encodeToJSON(timestamp)
        map["parameters"] = parameters

        // If rejectNil returns null, an empty map is returned instead, so callers always get a
        // non-null value.
        return APIHelper.rejectNil(map) ?: mapOf<String, Any>()
    }
}
