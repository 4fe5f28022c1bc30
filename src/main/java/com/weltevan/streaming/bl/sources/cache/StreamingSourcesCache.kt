/*
 * Declares the top-level cache. It can replace or append sources of one type for an optional
 * category, link and unlink a single source to a category, check membership and look a source up
 * by id. It also exposes the per-kind caches for radio stations, podcasts, genres and episodes.
 */
package com.weltevan.streaming.bl.sources.cache

import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.bl.sources.model.StreamingSourceCategory
import kotlin.reflect.KClass

interface StreamingSourcesCache {

    /**
     * The KClass argument carries the element type at runtime, because the generic T alone is
     * erased.
     */
    @Throws(StreamingSourcesCacheException::class)
    suspend fun <T: StreamingSource> setStreamingSources(sources: List<T>, ofType: KClass<T>,
                                                         forCategory: StreamingSourceCategory?)
    @Throws(StreamingSourcesCacheException::class)
    suspend fun <T: StreamingSource> addStreamingSources(sources: List<T>, ofType: KClass<T>,
                                                         forCategory: StreamingSourceCategory?)

    @Throws(StreamingSourcesCacheException::class)
    fun <T: StreamingSource> add(category: StreamingSourceCategory, forSource: T)

    @Throws(StreamingSourcesCacheException::class)
    fun <T: StreamingSource> remove(category: StreamingSourceCategory, forSource: T)

    fun <T: StreamingSource> contains(source: T, forCategory: StreamingSourceCategory?): Boolean

    fun findSourceById(sourceId: String): StreamingSource?

    val radioStationsCache: RadioStationsCache

    val podcastsCache: PodcastsCache

    val podcastGenresCache: PodcastGenresCache

    val podcastEpisodesCache: PodcastEpisodesCache
}
