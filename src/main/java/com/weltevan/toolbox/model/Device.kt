/*
 * A push registration record. Gson reads it through the @SerializedName keys, and encodeToJSON
 * writes it, copying every field except id into a map under those same keys.
 */
package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName
import com.weltevan.toolbox.hpsclient.APIHelper

/**
 * A device registered for push notifications: which install (hardwareId) of which app receives
 * pushes for which user, and the push token to reach it.
 */
class Device {
    @SerializedName("id") var id: String? = null
    @SerializedName("user_id") var userId: String? = null
    @SerializedName("hardware_id") var hardwareId: String? = null
    @SerializedName("push_token") var pushToken: String? = null
    @SerializedName("push_token_type") var pushTokenType: String? = null
    @SerializedName("push_application_id") var pushApplicationId: String? = null
    @SerializedName("sandbox_environment") var sandboxEnvironment: Boolean? = null

    /**
     * The fields the client sets; the server assigns id.
     */
    fun encodeToJSON(): Map<String, Any> {
        val map = HashMap<String, Any?>()
        map["user_id"] = userId
        map["hardware_id"] = hardwareId
        map["push_token"] = pushToken
        map["push_token_type"] = pushTokenType
        map["push_application_id"] = pushApplicationId
        map["sandbox_environment"] = sandboxEnvironment
        // A null from rejectNil becomes an empty map, so callers always receive a map.
        return APIHelper.rejectNil(map) ?: emptyMap()
    }
}
