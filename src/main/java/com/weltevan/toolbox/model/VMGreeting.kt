/*
 * Describes a voicemail greeting whose four nullable fields Gson reads by their JSON keys, and
 * encodeToJSON builds a map with the same keys for sending.
 */
package com.weltevan.toolbox.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.weltevan.toolbox.hpsclient.APIHelper
import java.util.Date

class VMGreeting (
    @SerializedName("is_default") val isDefault: Boolean?,
    @SerializedName("length") val length: Long?,
    @SerializedName("playback_id") val playbackId: String?,
    @SerializedName("timestamp") val timestamp: Date?
) {
    fun encodeToJSON(): Any {
        val map = HashMap<String, Any?>()
        // Each value is stored as its Gson JSON text, so a Boolean true becomes the string true.
        map["is_default"] = Gson().toJson(isDefault)
        map["length"] = Gson().toJson(length)
        map["playback_id"] = Gson().toJson(playbackId)
        map["timestamp"] = Gson().toJson(timestamp)
        return APIHelper.rejectNil(map) ?: emptyMap<String, Any>()
    }
}
