/*
 * Describes one voicemail message with caller details, time, a new flag, length and a playback id,
 * all nullable and filled by Gson from snake_case keys. encodeToJSON rebuilds a map with the same
 * keys.
 */
package com.weltevan.toolbox.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.weltevan.toolbox.hpsclient.APIHelper
import java.util.Date

class VMMessage (
    @SerializedName("id") val id: String?,
    @SerializedName("caller_name") val callerName: String?,
    @SerializedName("caller_number") val callerNumber: String?,
    @SerializedName("timestamp") val timestamp: Date?,
    @SerializedName("is_new") val isNew: Boolean?,
    @SerializedName("length") val length: Long?,
    @SerializedName("playback_id") val playbackId: String?
) {
    fun encodeToJSON(): Any {
        val map = HashMap<String, Any?>()
        // Values are stored as Gson JSON text, so an id abc is kept as a string with its quotes
        // included.
        map["id"] = Gson().toJson(id)
        map["caller_name"] = Gson().toJson(callerName)
        map["caller_number"] = Gson().toJson(callerNumber)
        map["timestamp"] = Gson().toJson(timestamp)
        map["is_new"] = Gson().toJson(isNew)
        map["length"] = Gson().toJson(length)
        map["playback_id"] = Gson().toJson(playbackId)
        // An empty map is returned when rejectNil yields null.
        return APIHelper.rejectNil(map) ?: emptyMap<String, Any>()
    }
}
