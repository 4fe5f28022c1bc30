/*
 * Stores and looks up search terms in a dedicated Realm. Saves and one-off lookups each open and
 * close their own instance. The live observer instead reads from a single instance cached in the
 * companion object, which stays open until closeRealm clears it.
 */
package com.weltevan.streaming.bl.search

import com.weltevan.streaming.bl.sources.cache.CacheCollectionObserver
import com.weltevan.streaming.bl.sources.cache.RealmCacheCollectionObserver
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.getFuzzySearchString
import io.realm.Case
import io.realm.Realm
import io.realm.Sort

class SourcesSearchCacheImpl : SourcesSearchCache {
    override fun saveSearchTerm(searchTerm: String) {
        Logger.i(TAG, "Adding search term $searchTerm...")
        getSearchRealm().use { realm ->
            try {
                // Only errors raised while starting the transaction reach the catch. The write
                // itself runs later off this thread, so the "Done" log means the write was queued,
                // not committed.
                realm.executeTransactionAsync { it.importSearchTerm(searchTerm) }
            } catch (e: Exception) {
                Logger.e(TAG, "Adding search term $searchTerm... Failed: $e")
                throw SourcesSearchCacheException(e.message ?: "Unknown")
            }
        }
        Logger.i(TAG, "Adding search term $searchTerm... Done")
    }

    override fun searchTermsObserver(): CacheCollectionObserver<String> {
        return RealmCacheCollectionObserver(
            getMainRealm().where(CachedSearchTerm::class.java)
                .sort(CachedSearchTerm::timestamp.name, Sort.DESCENDING)
                .findAll()
        ) { it.term }
    }

    override fun findSavedSearch(input: String): List<String> {
        Logger.i(TAG, "Finding saved search by input: $input...")
        // Terms are copied out as plain strings before use closes the Realm, because managed
        // objects can no longer be read after close.
        return getSearchRealm().use { realm ->
            realm.where(CachedSearchTerm::class.java)
                .like(
                    CachedSearchTerm::term.name,
                    "${input.getFuzzySearchString()}*",
                    Case.INSENSITIVE
                )
                .findAll()
                .map { it.term }
        }
            .also { Logger.i(TAG, "Finding saved search by input: $input... Done") }
    }

    companion object {
        const val TAG = "SourcesSearchCacheImpl"

        private var mainRealmInstance: Realm? = null
        fun closeRealm() {
            mainRealmInstance?.close()
            mainRealmInstance = null
        }

        private fun getMainRealm(): Realm {
            if (mainRealmInstance == null) {
                mainRealmInstance = getSearchRealm()
            }

            return mainRealmInstance!!
        }
    }
}
