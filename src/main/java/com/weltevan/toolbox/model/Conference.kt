/*
 * A Gson-mapped body whose fields are all nullable. By default, Gson leaves null fields out of the
 * JSON.
 */
package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName

/**
 * A conference to create: its name, type and the participants to join.
 */
class Conference {
    @SerializedName("name") var name: String? = null
    @SerializedName("type") var type: Int? = null
    @SerializedName("participants") var participants: List<Participant>? = null
}
