/*
 * Opens the search cache's Realm, limited to the module's schema and allowed on the UI thread, and
 * adds a term only if it is not already stored.
 */
@file:JvmName("SourcesSearchCacheKt")

package com.weltevan.streaming.bl.search

import io.realm.Realm
import io.realm.RealmConfiguration

internal fun getSearchRealm(): Realm =
    Realm.getInstance(
        RealmConfiguration.Builder()
            .name("MobileStreamingSearchCache.realm")
            .schemaVersion(1)
            .modules(SourcesSearchCacheModule())
            .allowQueriesOnUiThread(true)
            .allowWritesOnUiThread(true)
            .build()
    )

internal fun Realm.importSearchTerm(searchTerm: String): CachedSearchTerm =
    (where(CachedSearchTerm::class.java)
        .equalTo(CachedSearchTerm::term.name, searchTerm)
        .findFirst()
        ?: createObject(CachedSearchTerm::class.java, searchTerm))
