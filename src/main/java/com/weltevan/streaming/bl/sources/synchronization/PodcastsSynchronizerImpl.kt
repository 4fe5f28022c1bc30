/*
 * Keeps the local podcast cache in step with the podcast and user-meta-info servers: it reloads
 * genres, best podcasts and favorites, fetches podcasts by id, and toggles a podcast's favorite
 * status. Each reload method guards itself with its own relay flag, fetches and converts data on
 * the IO dispatcher, writes it into the cache, then switches to Main to log, call the optional
 * completion and clear the flag. The favorites reload goes through getPodcasts, which splits ids
 * into concurrent batch requests. Favorite toggles change the cache at once and then push the
 * whole favorite id list to the server.
 */
package com.weltevan.streaming.bl.sources.synchronization

import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.streaming.bl.api.PodcastsApiClient
import com.weltevan.streaming.bl.api.UserMetaInfoApiClient
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCacheException
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesConverter
import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.StreamingSourceCategory
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.coroutineResultCallbackWrapper
import com.weltevan.toolbox.util.Logger
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Coordinate streaming fetches between native cache and server according to the business rules
 */
internal class PodcastsSynchronizerImpl(
    val cache:                  StreamingSourcesCache,
    val podcastsApiClient:      PodcastsApiClient,
    val userMetaInfoApiClient:  UserMetaInfoApiClient
): PodcastsSynchronizer {
    companion object {
        const val TAG = "PodcastsSynchronizerImpl"
    }

    /**
     * Each relay starts false and holds the latest in-progress state, so a new subscriber at once
     * receives whether that reload is running.
     */
    internal val isReloadingGenresSubject           = BehaviorRelay.createDefault(false)
    internal val isReloadingBestPodcastsSubject     = BehaviorRelay.createDefault(false)
    internal val isReloadingFavoritePodcastsSubject = BehaviorRelay.createDefault(false)

    /**
     * The relays are exposed as plain Observables, so outside code can watch the flags but not
     * push values into them.
     */
    override fun isReloadingGenres():           Observable<Boolean> = isReloadingGenresSubject
    override fun isReloadingBestPodcasts():     Observable<Boolean> = isReloadingBestPodcastsSubject
    override fun isReloadingFavoritePodcasts(): Observable<Boolean> = isReloadingFavoritePodcastsSubject

    init {
        // Construction starts a genre fetch right away, so the genres flag is already true when
        // the constructor returns.
        reloadGenres()
    }

    override fun reloadGenres(completion: ((Result<Unit>) -> Unit)?) {
        Logger.i(TAG, "Loading podcast genres...")
        // A second call while one is running returns without calling its completion, so that
        // caller gets no result at all.
        if (isReloadingGenresSubject.value == true) {
            Logger.i(TAG, "Loading podcast genres... Skipped: Reloading is already in progress")
            return
        }
        isReloadingGenresSubject.accept(true)
        // The method returns at once; fetching, converting and caching all run on the IO
        // dispatcher.
        GlobalScope.launch(Dispatchers.IO) {
            val result = try {
                // mapNotNull drops every server item for which the converter returns null, so the
                // cached list can be shorter than the response.
                val genres = podcastsApiClient.getPodcastGenres()
                    .mapNotNull { StreamingSourcesConverter.createPodcastGenre(it) }
                cache.podcastGenresCache.setGenres(genres)
                Result.success(Unit)
            } catch (ex: Exception) {
                // Any exception becomes a PodcastsSynchronizerException that keeps only the
                // message, with "Unknown" used when the message is null.
                Result.failure(PodcastsSynchronizerException(ex.message ?: "Unknown"))
            }
            // This is a child of the IO coroutine, so the completion and the flag reset run on the
            // main thread.
            launch(Dispatchers.Main) {
                when (result.isSuccess) {
                    true -> Logger.i(TAG, "Loading podcast genres... Done")
                    else -> Logger.e(TAG, "Loading podcast genres... Failed with error: ${result.exceptionOrNull()}")
                }
                completion?.invoke(result)
                // The flag is cleared only after the completion returns, so calling reloadGenres
                // again from inside that completion is skipped as still in progress.
                isReloadingGenresSubject.accept(false)
            }
        }
        // This line runs as soon as the coroutine is launched, before any network work has
        // finished.
        Logger.i(TAG, "Loading podcast genres... Exit")
    }

    override fun loadBestPodcasts(completion: ((Result<Unit>) -> Unit)?) {
        Logger.i(TAG, "Loading best podcasts...")
        if (isReloadingBestPodcastsSubject.value == true) {
            Logger.i(TAG, "Loading best podcasts... Skipped: Already in progress")
            return
        }
        isReloadingBestPodcastsSubject.accept(true)
        GlobalScope.launch(Dispatchers.IO) {
            val result = try {
                // Both arguments are passed as null, and only the second element of the returned
                // pair is used as the podcast list.
                val bestPodcasts = podcastsApiClient.getBestPodcasts(null, null).second
                val podcasts = bestPodcasts.mapNotNull { StreamingSourcesConverter.createPodcast(it) }
                // The converted list is stored under the Best category for the Podcast type.
                cache.setStreamingSources(podcasts, Podcast::class, StreamingSourceCategory.Best)
                Result.success(Unit)
            } catch (ex: Exception) {
                Result.failure(PodcastsSynchronizerException(ex.message ?: "Unknown"))
            }
            launch(Dispatchers.Main) {
                when (result.isSuccess) {
                    true -> Logger.i(TAG, "Loading best podcasts... Done")
                    else -> Logger.e(TAG, "Loading best podcasts... Failed with error: ${result.exceptionOrNull()}")
                }
                completion?.invoke(result)
                isReloadingBestPodcastsSubject.accept(false)
            }
        }
        Logger.i(TAG, "Loading best podcasts... Exit")
    }

    override fun reloadFavoritePodcasts(completion: ((Result<Unit>) -> Unit)?) {
        Logger.i(TAG, "Reloading favorite podcasts...")
        if (isReloadingFavoritePodcastsSubject.value == true) {
            Logger.i(TAG, "Reloading favorite podcasts... Skipped: Already in progress")
            return
        }
        isReloadingFavoritePodcastsSubject.accept(true)
        GlobalScope.launch(Dispatchers.IO) {
            val result = try {
                // The lambda's own completion parameter shadows the method's completion; the
                // wrapper's callback is the one handed to getPodcasts, which is given the current
                // favorite ids.
                val favoritePodcasts = coroutineResultCallbackWrapper { completion ->
                    getPodcasts(userMetaInfoApiClient.favoritePodcastsIDs, completion)
                }
                // Whatever list comes back is stored under the Favorite category.
                cache.setStreamingSources(favoritePodcasts, Podcast::class, StreamingSourceCategory.Favorite)
                Result.success(Unit)
            } catch (ex: Exception) {
                Result.failure(PodcastsSynchronizerException(ex.message ?: "Unknown"))
            }
            launch(Dispatchers.Main) {
                when (result.isSuccess) {
                    true -> Logger.i(TAG, "Reloading favorite podcasts... Done")
                    else -> Logger.e(TAG, "Reloading favorite podcasts... Failed with error: ${result.exceptionOrNull()}")
                }
                completion?.invoke(result)
                isReloadingFavoritePodcastsSubject.accept(false)
            }
        }
        Logger.i(TAG, "Reloading favorite podcasts... Exit")
    }

    /**
     * Unlike the reload methods, this has no in-progress flag, so overlapping calls each run in
     * full.
     */
    override fun getPodcasts(withIds: List<String>, completion: ((Result<List<Podcast>>) -> Unit)?) {
        Logger.i(TAG, "Getting podcasts with ids $withIds...")
        GlobalScope.launch(Dispatchers.IO) {
            val result = try {
                // coroutineScope waits for every batch. If one batch throws, the other batches are
                // cancelled and the exception reaches the catch below. With 23 ids, the chunks are
                // 10, 10 and 3, so three batch requests run at once, each sending its ids joined
                // by commas. An empty id list makes no request and succeeds with an empty list.
                val podcastsData = coroutineScope {
                    // Podcasts are requested in batches of 10 ids
                    val deferred = withIds
                        .chunked(10)
                        .map { idsChunk -> async { podcastsApiClient.batchGetPodcasts(idsChunk.joinToString(",")) } }
                    // The batches are awaited in list order, so the flattened results keep chunk
                    // order whatever order the requests finish in.
                    deferred.map { async -> async.await() }.flatten()
                }
                val podcasts = podcastsData.mapNotNull { StreamingSourcesConverter.createPodcast(it) }
                Result.success(podcasts)
            } catch (ex: Exception) {
                Result.failure(PodcastsSynchronizerException(ex.message ?: "Unknown"))
            }
            // Only the completion is called here, because there is no flag to reset.
            launch(Dispatchers.Main) {
                when (result.isSuccess) {
                    true -> Logger.i(TAG, "Getting podcasts with ids $withIds... Done")
                    else -> Logger.e(TAG, "Getting podcasts with ids $withIds... Failed with error: ${result.exceptionOrNull()}")
                }
                completion?.invoke(result)
            }
        }
        Logger.i(TAG, "Getting podcasts with ids $withIds... Exit")
    }

    /**
     * The cache calls below run on the caller's thread, so a cache exception reaches the caller
     * before any server call is made.
     */
    @Throws(StreamingSourcesCacheException::class)
    override fun update(favoriteStatus: Boolean, podcast: Podcast, completion: ((Result<Unit>) -> Unit)?) {
        Logger.i(TAG, "Updating favorite status $favoriteStatus for podcast $podcast...")
        // true adds the podcast to the cached Favorite category and false removes it from there.
        when (favoriteStatus) {
            true -> cache.add(StreamingSourceCategory.Favorite, podcast)
            else -> cache.remove(StreamingSourceCategory.Favorite, podcast)
        }
        // A mutable copy of the current favorite ids is edited, and the whole list is then sent to
        // the server.
        val ids = userMetaInfoApiClient.favoritePodcastsIDs.toMutableList()
        if (favoriteStatus) {
            // The contains check keeps a repeated favorite from adding a duplicate id.
            if (!ids.contains(podcast.id)) {
                ids.add(podcast.id)
            }
        } else {
            ids.remove(podcast.id)
        }
        // The server result does not affect the cache change already made above; it only decides
        // the result passed to the completion.
        userMetaInfoApiClient.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.MOBILE_STREAMING_FAVORITE_PODCASTS, ids) { error ->
            val result = when (error) {
                null -> {
                    Logger.i(TAG, "Updating favorite status $favoriteStatus for podcast $podcast... Done")
                    Result.success(Unit)
                }
                else -> {
                    Logger.e(TAG, "Updating favorite status $favoriteStatus for podcast $podcast... Failed with error: $error")
                    Result.failure(PodcastsSynchronizerException(error.message ?: "Unknown"))
                }
            }
            // Any failure is wrapped in a PodcastsSynchronizerException with "Unknown" used when
            // the message is null, the same as the other methods.
            completion?.invoke(result)
        }
        Logger.i(TAG, "Updating favorite status $favoriteStatus for podcast $podcast... Exit")
    }
}
