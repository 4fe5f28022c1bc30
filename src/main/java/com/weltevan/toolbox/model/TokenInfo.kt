/*
 * Groups token strings, an expiry date and an internal id, all nullable and null by default, so
 * absent JSON keys leave nulls.
 */
package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class TokenInfo(
    @SerializedName("token_sig") var tokenSig: String? = null,
    @SerializedName("token_voice") var tokenVoice: String? = null,
    @SerializedName("token_sc")  var tokenSc: String? = null,
    @SerializedName("expired")  var expired: Date? = null,
    @SerializedName("internal_id")  var internalId: String? = null
)
