/*
 * Declares genre cache operations: replacing the whole genre set, searching by name and observing
 * the cached genre list.
 */
package com.weltevan.streaming.bl.sources.cache

import com.weltevan.streaming.bl.sources.model.PodcastGenre

interface PodcastGenresCache {

    @Throws(StreamingSourcesCacheException::class)
    fun setGenres(podcastGenres: List<PodcastGenre>)

    fun find(name: String): List<PodcastGenre>

    fun observer(): CacheCollectionObserver<PodcastGenre>
}
