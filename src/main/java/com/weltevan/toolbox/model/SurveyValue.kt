/*
 * Wraps one SurveyValueItem under the JSON key value for Gson.
 */
package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName

data class SurveyValue (
    @SerializedName("value") val value: SurveyValueItem
)
