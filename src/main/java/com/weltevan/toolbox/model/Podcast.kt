/*
 * Models a podcast that Gson can read from JSON and that can turn itself back into a map from key
 * to JSON text for APIHelper.
 */
package com.weltevan.toolbox.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.weltevan.toolbox.hpsclient.APIHelper

class Podcast(
    @SerializedName("id")
    val id: String?,
    @SerializedName("rss")
    val rss: String?,
    @SerializedName("genreIds")
    val genreIds: List<Int>?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("last_episode_time_ms")
    val lastEpisodeTimeMs: Long?,
    @SerializedName("thumbnail")
    val thumbnail: String?
) {
    /**
     * Each field is serialized separately with Gson, so every map value is JSON text: a title of
     * abc is stored with its quotes as "abc", and a null field becomes the text null rather than a
     * missing key.
     */
    fun encodeToJSON(): Any {
        val result: HashMap<String, Any> = HashMap()
        result.put("id", Gson().toJson(this.id))
        result.put("rss", Gson().toJson(this.rss))
        result.put("genreIds", Gson().toJson(this.genreIds))
        result.put("title", Gson().toJson(this.title))
        result.put("description", Gson().toJson(this.description))
        result.put("last_episode_time_ms", Gson().toJson(this.lastEpisodeTimeMs))
        result.put("thumbnail", Gson().toJson(this.thumbnail))
        // If rejectNil gives back null, an empty map is returned instead.
        return APIHelper.rejectNil(result) ?: emptyMap<String, Any>()
    }
}
