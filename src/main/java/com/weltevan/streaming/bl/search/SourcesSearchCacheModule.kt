/*
 * Limits the search Realm's schema to CachedSearchTerm alone.
 */
package com.weltevan.streaming.bl.search

import io.realm.annotations.RealmModule

@RealmModule(classes = [CachedSearchTerm::class], library = true)
internal class SourcesSearchCacheModule
