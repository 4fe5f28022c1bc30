package com.weltevan.streaming.bl.sources.synchronization

import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import io.reactivex.Observable

/**
 * Podcast episodes synchronizer gets podcast episodes, updates user progress and duration,
 * reloads episodes
 */
interface PodcastEpisodesSynchronizer {

    /**
     * Subscribes to the ids of podcasts whose episodes are being reloaded
     */
    fun isReloadingEpisodesForPodcastIds(): Observable<List<String>>

    /**
     * Loads and returns episode
     * @param withStreamUrl stream URL of episode
     * @param podcast Episode's podcast object
     */
    fun getEpisode(withStreamUrl: String, podcast: Podcast, completion: (Result<PodcastEpisode>) -> Unit)

    /**
     * Updates podcast episode's progress
     * @param progress Value to update local user progress
     * @param podcastEpisode Episode to update
     */
    fun updateProgress(progress: Long, podcastEpisode: PodcastEpisode, completion: ((Result<Unit>) -> Unit)? = null)

    /**
     * Updates podcast episode's duration
     * @param duration Value to update local duration
     * @param podcastEpisode Episode to update
     */
    fun updateDuration(duration: Long, podcastEpisode: PodcastEpisode, completion: ((Result<Unit>) -> Unit)? = null)

    /**
     * Reloads episodes for [podcast]
     */
    fun reloadEpisodes(podcast: Podcast, completion: ((Result<Unit>) -> Unit)? = null)

}
