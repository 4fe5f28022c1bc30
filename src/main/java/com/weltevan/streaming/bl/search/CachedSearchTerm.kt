/*
 * Realm model storing one cached search term, keyed uniquely by term, with a timestamp.
 */
package com.weltevan.streaming.bl.search

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class CachedSearchTerm(
    @PrimaryKey var term: String = "",
    var timestamp: Date = Date()
): RealmObject()
