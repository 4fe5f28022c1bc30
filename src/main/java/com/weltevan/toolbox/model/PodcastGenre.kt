/*
 * Models a podcast genre with an optional parent genre id, read by Gson and re-encodable into a
 * map.
 */
package com.weltevan.toolbox.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.weltevan.toolbox.hpsclient.APIHelper

class PodcastGenre(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("parent_id")
    val parentId: Int?
) {
    /**
     * Builds the same per-key JSON text map as Podcast does, so an id of 7 is stored as the string
     * 7.
     */
    fun encodeToJSON(): Any {
        val result: HashMap<String, Any> = HashMap()
        result.put("id", Gson().toJson(this.id))
        result.put("name", Gson().toJson(this.name))
        result.put("parent_id", Gson().toJson(this.parentId))
        return APIHelper.rejectNil(result) ?: emptyMap<String, Any>()
    }
}
