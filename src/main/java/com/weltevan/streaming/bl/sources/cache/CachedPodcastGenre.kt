/*
 * A Realm model for a tree of podcast genres keyed by id. children and podcasts are back-links
 * that Realm computes from other objects' parent and genres fields, so they are read rather than
 * assigned.
 */
package com.weltevan.streaming.bl.sources.cache

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

open class CachedPodcastGenre(

    /* Primary key */
    @PrimaryKey
    var id: Int = 0,

    var name: String? = null,

    var parent: CachedPodcastGenre? = null,

    /* Relationship */
    @LinkingObjects("parent")
    val children: RealmResults<CachedPodcastGenre>? = null,
    @LinkingObjects("genres")
    val podcasts: RealmResults<CachedStreamingSource>? = null,
) : RealmObject()
