/*
 * Opens a Realm for the hearing assessment cache, limited to the cache module's classes and
 * allowed to read and write on the UI thread.
 */
package com.weltevan.hatool.bl.assessment

import io.realm.Realm
import io.realm.RealmConfiguration

internal fun getRealm(): Realm {
    val realmConfig = RealmConfiguration.Builder()
        .name("HearingAssessmentCache.realm")
        .schemaVersion(1) // Must be bumped when the schema changes
        .modules(HearingAssessmentCacheModule())
        .allowWritesOnUiThread(true)
        .allowQueriesOnUiThread(true)
        .build()
    return Realm.getInstance(realmConfig)
}
