/*
 * Declares the episode-level cache operations: replacing a podcast's whole episode list, searching
 * by name, observing one podcast's episodes or a single episode, and storing an episode's playback
 * duration and progress.
 */
package com.weltevan.streaming.bl.sources.cache

import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.PodcastEpisode

interface PodcastEpisodesCache {

    @Throws(StreamingSourcesCacheException::class)
    suspend fun setEpisodes(episodes: List<PodcastEpisode>, forPodcast: Podcast)

    fun find(name: String): List<PodcastEpisode>

    fun observer(podcast: Podcast): CacheCollectionObserver<PodcastEpisode>

    /**
     * The result is nullable, so callers must handle getting no observer for the episode.
     */
    fun observer(podcast: PodcastEpisode): CacheObjectObserver<PodcastEpisode>?

    @Throws(StreamingSourcesCacheException::class)
    fun updateEpisodeDuration(duration: Long, forPodcastEpisode: PodcastEpisode)

    @Throws(StreamingSourcesCacheException::class)
    fun updateEpisodeProgress(progress: Long, forPodcastEpisode: PodcastEpisode)
}
