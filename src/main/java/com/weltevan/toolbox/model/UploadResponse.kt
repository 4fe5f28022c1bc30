package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName

/**
 * The server's reply to an upload: the ID of what it created.
 */
data class UploadResponse(
    @SerializedName("id") var id: String? = null
)
