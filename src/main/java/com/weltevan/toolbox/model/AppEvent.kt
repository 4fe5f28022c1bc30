/*
 * Holds one app analytics event whose fields Gson maps to snake_case JSON keys through
 * SerializedName. encodeToJSON builds a map under the same keys, with each value being that
 * field's own JSON text, and hands it to APIHelper.rejectNil. Every field is nullable, so an event
 * can be built with any subset of values.
 */
package com.weltevan.toolbox.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.weltevan.toolbox.hpsclient.APIHelper

data class AppEvent(
        @SerializedName("event_id") val eventId: Int?,
        @SerializedName("event_type") val eventType: String?,
        @SerializedName("event_properties") val eventProperties: String?,
        @SerializedName("session_id") val sessionId: Long?,
        @SerializedName("device_id") val deviceId: String?,
        @SerializedName("app_version") val appVersion: String?,
        @SerializedName("event_time") val eventTime: Long?,
        @SerializedName("carrier") val carrier: String?,
        @SerializedName("device_manufacturer") val deviceManufacturer: String?,
        @SerializedName("device_model") val deviceModel: String?,
        @SerializedName("language") val language: String?,
        @SerializedName("location_lat") val locationLat: Double?,
        @SerializedName("location_lng") val locationLng: Double?,
        @SerializedName("os_name") val osName: String?,
        @SerializedName("os_version") val osVersion: String?,
        @SerializedName("user_id") val userId: String?
) {
    fun encodeToJSON(): Any {
        // Keys repeat the SerializedName names by hand, so renaming one in the constructor also
        // needs the matching put here.
        val dictRet = hashMapOf<String, Any>()
        // Each value is serialized on its own, so strings keep their JSON quotes; a carrier of abc
        // is stored as the text "abc" with quote marks.
        dictRet.put("app_version", Gson().toJson(appVersion))
        dictRet.put("carrier", Gson().toJson(carrier))
        dictRet.put("device_id", Gson().toJson(deviceId))
        dictRet.put("device_manufacturer", Gson().toJson(deviceManufacturer))
        dictRet.put("device_model", Gson().toJson(deviceModel))
        dictRet.put("event_id", Gson().toJson(eventId))
        dictRet.put("event_properties", Gson().toJson(eventProperties))
        dictRet.put("event_time", Gson().toJson(eventTime))
        dictRet.put("event_type", Gson().toJson(eventType))
        dictRet.put("language", Gson().toJson(language))
        dictRet.put("location_lat", Gson().toJson(locationLat))
        dictRet.put("location_lng", Gson().toJson(locationLng))
        dictRet.put("os_name", Gson().toJson(osName))
        dictRet.put("os_version", Gson().toJson(osVersion))
        dictRet.put("session_id", Gson().toJson(sessionId))
        dictRet.put("user_id", Gson().toJson(userId))
        // If rejectNil returns null, an empty map is returned instead, so callers always get a
        // non-null value.
        return APIHelper.rejectNil(dictRet) ?: emptyMap<String, Any>()
    }
}
