/*
 * Keeps a podcast's cached episodes and per-episode playback data in step with its RSS feed. Each
 * public method logs, launches a GlobalScope coroutine on the IO dispatcher that parses the feed
 * or writes to the cache, and turns any exception into a failed Result. The coroutine then moves
 * to the Main dispatcher to log the outcome and invoke the caller's completion. reloadEpisodes
 * also publishes the ids of podcasts being reloaded through a relay, so observers can show
 * progress and a second reload of the same podcast is dropped. Every method returns before its
 * work ends, so callers must rely on the completion.
 */
package com.weltevan.streaming.bl.sources.synchronization

import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesConverter
import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.bl.sources.synchronization.rss.PodcastRssParser
import com.weltevan.streaming.bl.sources.synchronization.rss.RssFeedItem
import com.weltevan.toolbox.coroutineResultCallbackWrapper
import com.weltevan.toolbox.util.Logger
import io.reactivex.Observable
import kotlin.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PodcastEpisodesSynchronizerImpl(
    val cache: StreamingSourcesCache,
    val rssParser: PodcastRssParser,
) : PodcastEpisodesSynchronizer {
    /**
     * Holds the ids of podcasts with a reload in progress. It starts as an empty list so a new
     * subscriber gets a value at once. Each change publishes a new list instead of editing the one
     * already emitted.
     */
    private val isReloadingEpisodesForPodcastIdsSubject: BehaviorRelay<List<String>> =
        BehaviorRelay.createDefault(emptyList())
    override fun isReloadingEpisodesForPodcastIds(): Observable<List<String>> =
        isReloadingEpisodesForPodcastIdsSubject

    override fun reloadEpisodes(
        podcast: Podcast,
        completion: ((Result<Unit>) -> Unit)?,
    ) {
        Logger.i(TAG, "Reloading episodes for podcast $podcast...")
        val isReloadingForPodcasts = isReloadingEpisodesForPodcastIdsSubject.value.toMutableList()
        // A repeated call for an id that is already reloading returns here, and its completion is
        // never invoked.
        if (isReloadingForPodcasts.contains(podcast.id)) {
            Logger.i(TAG, "Reloading episodes for podcast $podcast... Skipped: Already in progress")
            return
        }

        isReloadingForPodcasts.add(podcast.id)
        isReloadingEpisodesForPodcastIdsSubject.accept(isReloadingForPodcasts)

        GlobalScope.launch(Dispatchers.IO) {
            val result: Result<Unit> = try {
                // Any exception thrown while waiting for the parsed items is caught below, and the
                // reload becomes a failed Result.
                val items = coroutineResultCallbackWrapper<List<RssFeedItem>> {
                    rssParser.parse(podcast.rssURL, it)
                }
                // Items the converter cannot turn into an episode are dropped without failing the
                // reload. For example, 10 items with 2 unconvertible ones give 8 episodes.
                val episodes = items.mapNotNull { StreamingSourcesConverter.createPodcastEpisode(it, podcast) }

                cache.setStreamingSources(listOf(podcast), Podcast::class, null)
                cache.podcastEpisodesCache.setEpisodes(episodes, podcast)
                Result.success(Unit)
            } catch (e: Exception) {
                // Only the message survives. The original exception type and stack trace are lost,
                // and a null message becomes "Unknown".
                Result.failure(PodcastEpisodesSynchronizerException(e.message ?: "Unknown"))
            }

            launch(Dispatchers.Main) {
                result.exceptionOrNull().let {
                    if (it == null) {
                        Logger.i(TAG, "Reloading episodes for podcast $podcast... Done")
                    } else {
                        Logger.e(TAG, "Reloading episodes for podcast $podcast... Failed with error: $it")
                    }
                }
                // The completion runs before this podcast's id leaves the relay, so observers
                // still see it as reloading during the callback.
                completion?.invoke(result)

                // Reads the relay again instead of reusing the earlier copy, because reloads of
                // other podcasts may have changed it since. Only this podcast's id is removed.
                val isReloadingIds = isReloadingEpisodesForPodcastIdsSubject.value.toMutableList()
                isReloadingIds.remove(podcast.id)
                isReloadingEpisodesForPodcastIdsSubject.accept(isReloadingIds)
            }
        }

        // Logged once the coroutine is launched, usually before the reload has finished.
        Logger.i(TAG, "Reloading episodes for podcast $podcast... Exit")
    }

    override fun getEpisode(
        withStreamUrl: String,
        podcast: Podcast,
        completion: (Result<PodcastEpisode>) -> Unit,
    ) {
        Logger.i(TAG, "Getting episode with stream url $withStreamUrl for podcast $podcast...")
        GlobalScope.launch(Dispatchers.IO) {
            val result: Result<PodcastEpisode> = try {
                val items = coroutineResultCallbackWrapper<List<RssFeedItem>> {
                    rssParser.parse(podcast.rssURL, it)
                }

                // Compares the stream URL by exact string equality. Items without a stream URL
                // never match, and the first of several matches wins.
                val item = items.firstOrNull { it.streamURL?.url == withStreamUrl } ?: throw
                PodcastEpisodesSynchronizerException("Item not found")
                val episode = StreamingSourcesConverter.createPodcastEpisode(item, podcast) ?: throw
                PodcastEpisodesSynchronizerException("Failed to parse found item")
                // Stores the podcast and only the one found episode, through the same cache calls
                // reloadEpisodes uses.
                cache.setStreamingSources(listOf(podcast), Podcast::class, null)
                cache.podcastEpisodesCache.setEpisodes(listOf(episode), podcast)

                Result.success(episode)
            } catch (e: Exception) {
                Result.failure(PodcastEpisodesSynchronizerException(e.message ?: "Unknown"))
            }

            launch(Dispatchers.Main) {
                result.exceptionOrNull().let {
                    if (it == null) {
                        Logger.i(TAG, "Getting episode with stream url $withStreamUrl for podcast $podcast... Done")
                    } else {
                        Logger.e(
                            TAG,
                            "Getting episode with stream url $withStreamUrl for podcast $podcast... " +
                                "Failed with error: $it",
                        )
                    }
                }
                completion(result)
            }
        }

        Logger.i(TAG, "Getting episode with stream url $withStreamUrl for podcast $podcast... Exit")
    }

    override fun updateProgress(progress: Long, podcastEpisode: PodcastEpisode, completion: ((Result<Unit>) -> Unit)?) {
        // Passing null for duration means only progress is written.
        updatePodcastEpisode(podcastEpisode, progress, null, completion)
    }

    override fun updateDuration(duration: Long, podcastEpisode: PodcastEpisode, completion: ((Result<Unit>) -> Unit)?) {
        // Passing null for progress means only duration is written.
        updatePodcastEpisode(podcastEpisode, null, duration, completion)
    }

    private fun updatePodcastEpisode(
        podcastEpisode: PodcastEpisode,
        progress: Long?,
        duration: Long?,
        completion: ((Result<Unit>) -> Unit)?,
    ) {
        Logger.i(TAG, "Updating podcast $podcastEpisode with progress: $progress, duration: $duration...")
        GlobalScope.launch(Dispatchers.IO) {
            val result: Result<Unit> = try {
                // Duration is written before progress. If the duration write throws, progress is
                // skipped and the whole update fails.
                duration?.let { cache.podcastEpisodesCache.updateEpisodeDuration(it, podcastEpisode) }
                progress?.let { cache.podcastEpisodesCache.updateEpisodeProgress(it, podcastEpisode) }
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(PodcastEpisodesSynchronizerException(e.message ?: "Unknown"))
            }

            launch(Dispatchers.Main) {
                result.exceptionOrNull().let {
                    if (it == null) {
                        Logger.i(
                            TAG,
                            "Updating podcast $podcastEpisode with progress: $progress, " +
                                "duration: $duration... Done",
                        )
                    } else {
                        Logger.e(
                            TAG,
                            "Updating podcast $podcastEpisode with progress: $progress, " +
                                "duration: $duration... Failed with error: $it",
                        )
                    }
                }
                completion?.invoke(result)
            }
        }

        Logger.i(TAG, "Updating podcast $podcastEpisode with progress: $progress, duration: $duration... Exit")
    }

    companion object {
        /**
         * Tag passed to every Logger call in this class.
         */
        const val TAG = "PodcastEpisodesSynchronizerImpl"
    }
}
