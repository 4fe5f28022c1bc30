/*
 * Maps a user profile from snake_case JSON keys through Gson annotations. Only phone is declared
 * nullable. As a data class it compares by field values and supports copy.
 */
package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("first_name") var firstName: String,
    @SerializedName("last_name") var lastName: String,
    @SerializedName("email") var email: String,
    @SerializedName("phone") var phone: String?,
    @SerializedName("phone_verified") var phoneVerified: Boolean,
    @SerializedName("default_dsp_params_id") var defaultDspParamsId: String,
    @SerializedName("hide_number") var hideNumber: Boolean,
    @SerializedName("id") var id: String,
    @SerializedName("facebook_id") var facebookId: String
)
