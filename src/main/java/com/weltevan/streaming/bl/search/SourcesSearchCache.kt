/*
 * Persistence contract for user search terms: lookup by input, saving, and change observation.
 */
package com.weltevan.streaming.bl.search

import com.weltevan.streaming.bl.sources.cache.CacheCollectionObserver

interface SourcesSearchCache {
    fun findSavedSearch(input: String): List<String>
    fun saveSearchTerm(searchTerm: String)
    fun searchTermsObserver(): CacheCollectionObserver<String>
}
