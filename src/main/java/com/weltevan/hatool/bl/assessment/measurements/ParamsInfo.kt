/*
 * Gson-mapped description of one parameter: type, label, address, bounds, step and metadata list.
 */
package com.weltevan.hatool.bl.assessment.measurements

import com.google.gson.annotations.SerializedName

/**
 * All numeric fields stay strings, and the JSON key init fills the property named value.
 */
data class ParamsInfo(
    @SerializedName("type")
    val type: String,
    @SerializedName("label")
    val label: String,
    @SerializedName("address")
    val address: String,
    @SerializedName("init")
    val value: String,
    @SerializedName("min")
    val min: String,
    @SerializedName("max")
    val max: String,
    @SerializedName("step")
    val step: String,

    @SerializedName("meta")
    val meta: List<ParamMeta>
)
