package com.weltevan.streaming.bl.sources.synchronization

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCacheException
import com.weltevan.streaming.bl.sources.model.Podcast
import io.reactivex.Observable

/**
 * Podcast synchronizer gets podcasts, reloads them and updates favorite states
 */
interface PodcastsSynchronizer {

    /**
     * Subscribes to appropriate podcast data reloads
     */
    fun isReloadingFavoritePodcasts(): Observable<Boolean>

    /**
     * Subscribes to appropriate podcast data reloads
     */
    fun isReloadingGenres(): Observable<Boolean>

    /**
     * Subscribes to appropriate podcast data reloads
     */
    fun isReloadingBestPodcasts(): Observable<Boolean>

    /**
     * Loads best podcasts
     */
    fun loadBestPodcasts(completion: ((Result<Unit>) -> Unit)? = null)

    /**
     * Loads genres
     */
    fun reloadGenres(completion: ((Result<Unit>) -> Unit)? = null)

    /**
     * Returns podcasts which match the [withIds]
     * @param withIds Podcast ids which should be loaded
     * @param completion Receives the list of podcasts, which can be empty
     */
    fun getPodcasts(withIds: List<String>, completion: ((Result<List<Podcast>>) -> Unit)? = null)

    /**
     * Reloads favorite podcasts
     */
    fun reloadFavoritePodcasts(completion: ((Result<Unit>) -> Unit)? = null)

    /**
     * Updates favorite status for passed podcast
     * @param favoriteStatus Should podcast become favorite or not
     * @param podcast Podcast which should be marked as favorite or not
     * @throws StreamingSourcesCacheException If error while storing podcasts to cache occurred
     */
    @Throws(StreamingSourcesCacheException::class)
    fun update(favoriteStatus: Boolean, podcast: Podcast, completion: ((Result<Unit>) -> Unit)? = null)
}
