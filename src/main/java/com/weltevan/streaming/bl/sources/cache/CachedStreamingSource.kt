/*
 * A Realm model for a cached radio station, podcast or episode, keyed by a string id, with a
 * parent link and its reverse, children.
 */
package com.weltevan.streaming.bl.sources.cache

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey
import java.util.Date

open class CachedStreamingSource: RealmObject() {
    enum class Type {
        RadioStation,
        Podcast,
        PodcastEpisode,
    }

    /* Primary key */
    @PrimaryKey
    var id: String = ""

    /* Relevant info */
    var parent: CachedStreamingSource? = null
    var date: Date? = null
    var duration: Long? = null
    var title: String? = null
    var shortDescription: String? = null
    var fullDescription: String? = null
    var rssUrlString: String? = null
    var imageUrlString: String? = null
    var streamUrlString: String? = null
    /**
     * This is a plain String, so the field itself does not limit it to the nested Type enum.
     */
    var type: String? = null

    /**
     * It defaults to the moment the object is constructed.
     */
    var cachedDate: Date = Date()

    var progress: Long? = null

    var lastSeenTime: Long? = null
    var lastEpisodeTime: Long? = null

    /* Relationships */
    var categories: RealmList<CachedStreamingSourceCategory> = RealmList()
    /**
     * Adding a genre here makes this source appear in that genre's podcasts back-link.
     */
    var genres: RealmList<CachedPodcastGenre> = RealmList()
    var number: Int? = null

    /* Back-relationship */
    @LinkingObjects("parent")
    val children: RealmResults<CachedStreamingSource>? = null
}
