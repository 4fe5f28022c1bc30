/*
 * Holds the login reply that Gson builds from JSON, mapping snake_case keys such as sip_password
 * onto properties.
 */
package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("sip_password")
    val sipPassword: String,
    @SerializedName("token")
    val token: String,
    @SerializedName("user")
    val user: User
)
