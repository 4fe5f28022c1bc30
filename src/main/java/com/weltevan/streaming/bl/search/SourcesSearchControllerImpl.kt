/*
 * Builds paging loaders for podcast and radio station searches, by text term or by podcast genre,
 * and keeps them per search key in a LoadersCache for the life of this controller. A term search
 * pairs a podcast loader backed by the API client with a radio station loader that filters the
 * local sources cache. A genre search has only a best-podcasts loader. Repeating a search returns
 * the stored loader objects, flagged as cached. Each podcast loader lambda reads its next offset
 * or page from the headers the previous call left in pagingInfo, then writes back headers,
 * appended sources and hasMore.
 */
package com.weltevan.streaming.bl.search

import com.weltevan.streaming.bl.api.PodcastsApiClient
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesConverter
import com.weltevan.streaming.bl.sources.model.PodcastGenre
import com.weltevan.toolbox.util.Logger

/**
 *   Logic for searching podcasts and storing search history
 */
internal class SourcesSearchControllerImpl(val sourcesSearchCache: SourcesSearchCache,
                                           val streamingSourcesCache: StreamingSourcesCache,
                                           val podcastsApiClient: PodcastsApiClient)
                : SourcesSearchController {

    /**
     * Only get and add are used here, so entries stay until the controller itself is dropped.
     */
    private val loadersCache = LoadersCache()

    companion object {
        // Terms shorter than this, such as "ab", are still searched but are not saved to the
        // search history.
        const val minimumCachingSearchTermLength = 3
        const val TAG = "SourcesSearchControllerImpl"
    }

    override fun createLoadersForSearchByTerm(term: String): SourcesSearchResult {
        Logger.i(TAG, "Creating loaders for search by term: $term...")
        // The cache is checked before the history is saved, so repeating a cached term does not
        // save it again.
        val currentLoaders = loadersCache.get(LoadersCache.Key.Term(term))
        if (currentLoaders != null) {
            Logger.i(TAG, "Creating loaders for search by term: $term... Found cached loaders, done")
            return SourcesSearchResult(currentLoaders, true)
        }
        if (term.length >= Companion.minimumCachingSearchTermLength) {
            Logger.i(TAG, "Creating loaders for search by term: $term... Saving term to history")
            sourcesSearchCache.saveSearchTerm(term)
        }
        val podcastsLoader = createPodcastsSearchLoader(term)
        val radioStationsLoader = createRadioStationsLoader(term)
        // Radio stations are the first argument and podcasts the second.
        val newLoaders = SourcesSearchResultsLoaders(radioStationsLoader, podcastsLoader)
        loadersCache.add(newLoaders, LoadersCache.Key.Term(term))
        Logger.i(TAG, "Creating loaders for search by term: $term... Done")
        return SourcesSearchResult(newLoaders)
    }

    override fun createLoadersForSearchByGenre(genre: PodcastGenre): SourcesSearchResult {
        Logger.i(TAG, "Creating loaders for search by genre: $genre...")
        val currentLoaders = loadersCache.get(LoadersCache.Key.Genre(genre))
        if (currentLoaders != null) {
            Logger.i(TAG, "Creating loaders for search by genre: $genre... Found cached loaders, done")
            return SourcesSearchResult(currentLoaders, true)
        }
        // Genre searches have no radio station loader, so that slot is null.
        val newLoaders = SourcesSearchResultsLoaders(null, createBestPodcastsLoader(genre))
        loadersCache.add(newLoaders, LoadersCache.Key.Genre(genre))
        Logger.i(TAG, "Creating loaders for search by genre: $genre... Done")
        return SourcesSearchResult(newLoaders)
    }

    @Throws(SourcesSearchException::class)
    private fun createPodcastsSearchLoader(term: String): SourcesPagingLoader {
        return SourcesPagingLoaderImpl { pagingInfo ->
            try {
                Logger.i(TAG, "Searching podcast by term $term...")
                // On the first call the headers are null, so the offset is null and is passed on
                // to searchPodcasts as is. A non-numeric header makes toInt throw, which the catch
                // below turns into a SourcesSearchException.
                val offset = pagingInfo.headers?.get(PodcastSearchHeaders.NEXT_OFFSET.value)?.first()?.toInt()
                if (offset != null) {
                    Logger.i(TAG, "Searching podcast by term $term... Offset is $offset")
                }
                val (responseHeaders, responseData) = podcastsApiClient.searchPodcasts(term, offset, null)
                val podcasts = responseData.mapNotNull { podcastData ->
                    StreamingSourcesConverter.createPodcast(podcastData)
                }
                // If the total count header is missing, the total is 0 and hasMore becomes false.
                val totalCount = responseHeaders[PodcastSearchHeaders.TOTAL_COUNT.value]?.first()?.toInt() ?: 0
                // The stored headers are where the next call of this loader reads its offset.
                pagingInfo.headers = responseHeaders
                // Each page is appended to the sources already loaded. hasMore compares the number
                // of server results received so far, including any the converter skips, with the
                // server count, e.g. 20 received of 45 gives true.
                pagingInfo.loadedSources = pagingInfo.loadedSources + podcasts
                pagingInfo.hasMore = (offset ?: 0) + responseData.count() < totalCount
                Logger.i(TAG, "Searching podcast by term $term... Done, has more: ${pagingInfo.hasMore}")
            } catch (error: Exception) {
                Logger.e(TAG, "Searching podcast by term $term... Failed with error: ${error.message}")
                throw SourcesSearchException(error.message ?: "Unknown")
            }
        }
    }

    @Throws(SourcesSearchException::class)
    private fun createBestPodcastsLoader(genre: PodcastGenre): SourcesPagingLoader {
        // Server results received so far, including any the converter skips.
        var receivedCount = 0
        // The lambda captures receivedCount, so it adds up across calls of this loader. For
        // example, pages of 20 and 20 against a total of 45 give 40 < 45, so hasMore is true.
        return SourcesPagingLoaderImpl { pagingInfo ->
            try {
                Logger.i(TAG, "Searching best podcasts by genre: $genre...")
                // With no stored headers the page is null, and null is passed to getBestPodcasts.
                val page = pagingInfo.headers?.get(PodcastSearchHeaders.NEXT_PAGE.value)?.first()?.toInt()
                if (page != null) {
                    Logger.i(TAG, "Searching best podcasts by genre: $genre... Page is $page")
                }
                val (responseHeaders, responseData) = podcastsApiClient.getBestPodcasts(page, genre.id)
                val podcasts = responseData.mapNotNull { podcastData ->
                    StreamingSourcesConverter.createPodcast(podcastData)
                }
                val totalCount = responseHeaders[PodcastSearchHeaders.TOTAL_COUNT.value]?.first()?.toInt() ?: 0
                pagingInfo.headers = responseHeaders
                pagingInfo.loadedSources = pagingInfo.loadedSources + podcasts
                receivedCount += responseData.count()
                pagingInfo.hasMore = receivedCount < totalCount
                Logger.i(TAG, "Searching best podcasts by genre: $genre... Done, has more: ${pagingInfo.hasMore}")
            } catch (error: Exception) {
                Logger.e(TAG, "Searching best podcasts by genre: $genre... Failed with error: ${error.message}")
                throw SourcesSearchException(error.message ?: "Unknown")
            }
        }
    }

    @Throws(SourcesSearchException::class)
    private fun createRadioStationsLoader(term: String): SourcesPagingLoader {
        return SourcesPagingLoaderImpl { pagingInfo ->
            try {
                Logger.i(TAG, "Searching radio stations by term $term...")
                // This replaces the loaded sources instead of appending to them, and hasMore is
                // false, so one call returns the whole result.
                pagingInfo.loadedSources = streamingSourcesCache.radioStationsCache.find(term)
                pagingInfo.hasMore = false
                Logger.i(TAG, "Searching radio stations by term $term... Done")
            } catch (error: Exception) {
                Logger.e(TAG, "Searching radio stations by term $term... Failed with error: ${error.message}")
                throw SourcesSearchException(error.message ?: "Unknown")
            }
        }
    }

    /**
     *   Keys of pagination headers in podcast search responses
     */
    enum class PodcastSearchHeaders(val value: String) {

        NEXT_OFFSET("x-pagination-next-offset"),

        NEXT_PAGE("x-pagination-next-page"),

        TOTAL_COUNT("x-pagination-total-count")

    }

    /**
     *  Simple cache of search loaders by search key
     */
    private class LoadersCache {

        /**
         * Keys are matched through toString rather than equals, because Term and Genre do not
         * override equals. The different "Term - " and "Genre - " prefixes keep term keys and
         * genre keys apart.
         */
        sealed class Key {

            class Term(val searchTerm: String): Key() {

                override fun toString(): String = "Term - $searchTerm"

            }

            class Genre(val genre: PodcastGenre): Key() {

                override fun toString(): String = "Genre - $genre"

            }

        }

        private val cache = HashMap<String, SourcesSearchResultsLoaders>()

        fun get(key: Key): SourcesSearchResultsLoaders? {
            return cache[key.toString()]
        }

        fun add(loaders: SourcesSearchResultsLoaders, key: Key) {
            // Adding under a key that is already present replaces the stored loaders.
            cache[key.toString()] = loaders
        }

    }

}
