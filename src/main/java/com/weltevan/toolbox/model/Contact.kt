package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName

/**
 * An address-book entry sent for matching against registered users.
 */
data class Contact(
    @SerializedName("email") val email: String
)
