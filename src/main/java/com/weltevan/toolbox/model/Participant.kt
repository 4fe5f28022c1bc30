/*
 * Describes one participant record as Gson reads it from JSON, with every field optional.
 */
package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable and default to null, so absent keys stay null; member_type and
 * logged_in are held as integers, not enums or booleans.
 */
data class Participant(@SerializedName("id")
    var id: String? = null,
    @SerializedName("manipulation_id")
    var manipulationId: String? = null,
    @SerializedName("state")
    var state: String? = null,
    @SerializedName("member_type")
    var memberType: Int? = null,
    @SerializedName("internal_id")
    var internalId: String? = null,
    @SerializedName("device_id")
    var deviceId: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("logged_in")
    var loggedIn: Int? = null
)
