package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName

/**
 * The answer given in a survey.
 */
data class SurveyValueItem(
    @SerializedName("reason") val reason: String
)
