/*
 * Declares podcast cache operations: recording when a podcast was last seen, searching by name,
 * and observing either a category's podcasts or a single podcast.
 */
package com.weltevan.streaming.bl.sources.cache

import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.StreamingSourceCategory

interface PodcastsCache {

    @Throws(StreamingSourcesCacheException::class)
    fun updateLastSeenTimestamp(lastSeen: Long, forPodcast: Podcast)

    fun find(name: String): List<Podcast>

    fun observer(category: StreamingSourceCategory?): CacheCollectionObserver<Podcast>

    fun observer(podcast: Podcast): CacheObjectObserver<Podcast>?

}
