package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Hearing Profile
 */
open class HearingProfile(
    /**
     * Unique identifier of the hearing profile
     */
    @SerializedName("id")
    var id: String? = null,

    /**
     * Unique identifier of the user
     */
    @SerializedName("user_id")
    var userId: String? = null,

    /**
     * Type of the hearing profile
     */
    @SerializedName("type")
    var type: String = "",

    /**
     * Name of the hearing profile
     */
    @SerializedName("name")
    var name: String = "",

    /**
     * Optional timestamp
     */
    @SerializedName("timestamp")
    var timestamp: Date? = null,

    /**
     * Optional client info object
     */
    @SerializedName("client_info")
    var client_info: HearingProfileClientInfo? = null,

    /**
     * Optional hearing score object
     */
    @SerializedName("hearing_score")
    var hearingScore: HearingProfileHearingScore? = null,

    /**
     * Optional hearing normal left
     */
    @SerializedName("hearing_normal_left")
    var hearingNormalLeft: Boolean? = null,

    /**
     * Optional hearing normal right
     */
    @SerializedName("hearing_normal_right")
    var hearingNormalRight: Boolean? = null
) {
    /**
     * True only when both ears are explicitly marked normal. A null on either side counts as not
     * normal, so an unknown result is never reported as normal hearing.
     */
    val hasNormalHearing: Boolean
        get() = hearingNormalLeft == true && hearingNormalRight == true
}
