/*
 * Declares suspending podcast calls for listing genres, getting best podcasts, fetching podcasts
 * by an id string, and searching.
 */
package com.weltevan.streaming.bl.api

import com.weltevan.toolbox.model.Podcast
import com.weltevan.toolbox.model.PodcastGenre

interface PodcastsApiClient {
    suspend fun getPodcastGenres(): List<PodcastGenre>
    /**
     * The Pair holds a map of string lists first and the podcasts second.
     */
    suspend fun getBestPodcasts(page: Int? = null, genre: Int? = null): Pair<Map<String, List<String>>, List<Podcast>>
    suspend fun batchGetPodcasts(ids: String): List<Podcast>
    suspend fun searchPodcasts(q: String, offset: Int? = null, genreIds: String? = null): Pair<Map<String, List<String>>, List<Podcast>>
}
