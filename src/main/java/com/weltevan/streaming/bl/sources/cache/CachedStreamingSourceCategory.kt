/*
 * Stores a source category in Realm, keyed uniquely by its title.
 */
package com.weltevan.streaming.bl.sources.cache

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

/**
 * Realm version of [StreamingSourceCategory].
 */
open class CachedStreamingSourceCategory(title: String = "",
                                                  content: RealmResults<CachedStreamingSource>? = null): RealmObject() {

    @PrimaryKey
    var title: String = title
    /**
     * Realm fills this from every CachedStreamingSource whose categories list holds this record,
     * so it is never written directly.
     */
    @LinkingObjects("categories")
    val content: RealmResults<CachedStreamingSource>? = content
}
