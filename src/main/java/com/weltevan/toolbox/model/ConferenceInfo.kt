package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName

/**
 * The conference the server created.
 */
data class ConferenceInfo(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("type") var type: Int? = null,
    @SerializedName("participants") var participants: List<Participant>? = null,
    @SerializedName("token_info") var tokenInfo: TokenInfo? = null
)
