package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName

/**
 * Hearing Profile Client info
 */
data class HearingProfileClientInfo(
    /**
     * Application version
     */
    @SerializedName("version")
    var version: String = "",

    /**
     * Application user agent
     */
    @SerializedName("user_agent")
    var userAgent: String = ""
)
