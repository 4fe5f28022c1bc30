/*
 * Gson-mapped parameter metadata holding one unit string.
 */
package com.weltevan.hatool.bl.assessment.measurements

import com.google.gson.annotations.SerializedName

data class ParamMeta(
    @SerializedName("unit") val unit:String
)
