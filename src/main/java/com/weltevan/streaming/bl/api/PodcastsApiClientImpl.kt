/*
 * Implements PodcastsApiClient by forwarding each call's arguments to the matching PodcastsAPI
 * method. Each body hands coroutineDataErrorCallbackWrapper a block that passes the block's own
 * parameter as the API's last argument, and returns whatever the wrapper produces.
 */
package com.weltevan.streaming.bl.api

import com.weltevan.toolbox.coroutineDataErrorCallbackWrapper
import com.weltevan.toolbox.hpsclient.PodcastsAPI
import com.weltevan.toolbox.model.Podcast
import com.weltevan.toolbox.model.PodcastGenre

class PodcastsApiClientImpl : PodcastsApiClient {

    override suspend fun getPodcastGenres(): List<PodcastGenre> {
        return coroutineDataErrorCallbackWrapper { PodcastsAPI.getPodcastGenres(it) }
    }

    /**
     * The null defaults come from the interface, because Kotlin does not allow an override to
     * restate default values.
     */
    override suspend fun getBestPodcasts(page: Int?, genre: Int?): Pair<Map<String, List<String>>, List<Podcast>> {
        return coroutineDataErrorCallbackWrapper { PodcastsAPI.getBestPodcasts(page, genre, it) }
    }

    override suspend fun batchGetPodcasts(ids: String): List<Podcast> {
        return coroutineDataErrorCallbackWrapper { PodcastsAPI.batchGetPodcasts(ids, it) }
    }

    override suspend fun searchPodcasts(q: String, offset: Int?, genreIds: String?): Pair<Map<String, List<String>>, List<Podcast>> {
        // offset and genreIds are passed on unchanged, including when they are null.
        return coroutineDataErrorCallbackWrapper { PodcastsAPI.searchPodcasts(q, offset, genreIds, it) }
    }
}
