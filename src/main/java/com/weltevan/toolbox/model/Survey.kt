package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName

/**
 * A survey answer as the server stored it.
 */
data class Survey(
    @SerializedName("name") var name: String? = null,
    @SerializedName("value") var value: SurveyValueItem? = null
)
