/*
 * Keeps the cached radio station lists for the best and favorite categories in step with the
 * remote "streaming_sources" meta info and the user's favorite station IDs. Each loading method
 * fetches the whole station catalogue on an IO coroutine, converts raw maps into RadioStation
 * objects, filters them and hands a Result back on the main dispatcher. Two BehaviorRelay flags
 * report whether a best or favorite reload is running, and they also gate re-entry, because a call
 * made while its flag is true returns early. Best loads queue every caller's completion so that
 * late callers share the running load. Favorite toggles change the cache first and then write the
 * full ID list to user meta info.
 */
package com.weltevan.streaming.bl.sources.synchronization

import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.streaming.bl.api.MetaInfoApiClient
import com.weltevan.streaming.bl.api.UserMetaInfoApiClient
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCacheException
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesConverter
import com.weltevan.streaming.bl.sources.model.RadioStation
import com.weltevan.streaming.bl.sources.model.StreamingSourceCategory
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.util.Logger
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The cache receives every result. The meta info client supplies the station catalogue, and the
 * user meta info client supplies and stores the favorite IDs.
 */
class RadioStationsSynchronizerImpl constructor(
    val cache: StreamingSourcesCache,
    val userMetaInfoApiClient: UserMetaInfoApiClient,
    val metaInfoApiClient: MetaInfoApiClient
) : RadioStationsSynchronizer {

    companion object {
        const val TAG = "RadioStationsSynchronizerImpl"
    }

    // Privates

    private val bestSetGenerator = RadioStationsBestSetGeneratorImpl()

    // Reloading

    internal var reloadingCompletionHandlers = mutableListOf<(Result<Unit>) -> Unit>()

    // Observables

    internal val isReloadingBestStationsSubject = BehaviorRelay.createDefault(false)
    /**
     * Both relays start at false. The loading methods read .value to decide whether to skip, and
     * they set it to true before launching the coroutine, so a following call sees the load as
     * running.
     */
    internal val isReloadingFavoriteStationsSubject = BehaviorRelay.createDefault(false)

    /**
     * Exposed as a plain Observable. Since BehaviorRelay replays its latest value, a new
     * subscriber gets the current flag at once.
     */
    override fun isReloadingBestStations(): Observable<Boolean> = isReloadingBestStationsSubject

    override fun isReloadingFavoriteStations(): Observable<Boolean> = isReloadingFavoriteStationsSubject

    // Loading methods

    override fun loadBestStations(completion: ((Result<Unit>) -> Unit)?) {
        Logger.i(TAG, "Loading best stations...")

        // The completion is queued before the in-progress check, so a caller whose request is
        // skipped still receives the result of the load already running.
        completion?.let {
            this.reloadingCompletionHandlers.add(it)
        }

        // Compared with == true because value is nullable, though createDefault means it starts as
        // false.
        if (this.isReloadingBestStationsSubject.value == true) {
            Logger.i(TAG, "Loading best stations... Skipped: Already in progress")
            return
        }
        this.isReloadingBestStationsSubject.accept(true)

        // The function returns right after launching and logs Exit before the load finishes.
        GlobalScope.launch(Dispatchers.IO) {
            val result = try {
                Logger.i(TAG, "Loading best stations... Quering stations")

                // The meta info value must be a map whose "radio_stations" entry is a list of
                // maps. Any other shape or a missing key throws, and the catch below turns that
                // into a failure Result.
                val rawSources: List<Map<String, Any>> = this@RadioStationsSynchronizerImpl.metaInfoApiClient
                    .getMetaInfoByName("streaming_sources")
                    .value.let {
                        it as? Map<String, Any>
                    }
                    ?.let {
                        it["radio_stations"] as? List<Map<String, Any>>
                    }
                    ?: throw RadioStationsSynchronizerException("Failed to query radio stations")
                // Entries the converter returns null for are dropped instead of failing the whole
                // load.
                val sources = rawSources.mapNotNull {
                    StreamingSourcesConverter.createRadioStations(it as Map<String, String>)
                }

                Logger.i(TAG, "Loading best stations... Saving data to cache")

                // When the generator reports an update is due, a new best set is built from the
                // full catalogue. Otherwise the cached best IDs are kept and only their objects
                // are refreshed. For example, cached IDs a and b with a catalogue now holding b
                // and c yield just b.
                val updatedStations = if (this@RadioStationsSynchronizerImpl.bestSetGenerator.shouldUpdate) {
                    Logger.i(TAG, "Loading best stations... Updating best set")
                    this@RadioStationsSynchronizerImpl.bestSetGenerator.generateBestSet(sources)
                } else {
                    Logger.i(TAG, "Loading best stations... Updating objects from existing best set")

                    val bestStationsIDs = this@RadioStationsSynchronizerImpl.cache
                        .radioStationsCache
                        .find(StreamingSourceCategory.Best)
                        .map { it.id }
                    sources.filter { bestStationsIDs.contains(it.id) }
                }
                // Replaces the Best category in the cache with the chosen list, which may be
                // empty.
                this@RadioStationsSynchronizerImpl.cache.setStreamingSources(
                    updatedStations,
                    RadioStation::class,
                    StreamingSourceCategory.Best
                )

                Result.success(Unit)

            } catch (error: Exception) {
                // Any exception, including the one thrown above, is rewrapped with its message, or
                // "Unknown" when the message is null. The original exception type is not kept.
                Result.failure(RadioStationsSynchronizerException(error.message ?: "Unknown"))
            }

            // A child coroutine on Main, so logging, the queue, the flag and the handlers are all
            // handled on the main thread.
            launch(Dispatchers.Main) {
                val error = result.exceptionOrNull()
                if (error != null) {
                    Logger.e(TAG, "Loading best stations... Failed with error: $error")
                } else {
                    Logger.i(TAG, "Loading best stations... Done")
                }

                val handlers = this@RadioStationsSynchronizerImpl.reloadingCompletionHandlers.toList()
                // The queue is cleared and the flag resets before handlers run. A call made from
                // inside a handler starts a new load and its completion runs when that load ends.
                this@RadioStationsSynchronizerImpl.reloadingCompletionHandlers.clear()
                this@RadioStationsSynchronizerImpl.isReloadingBestStationsSubject.accept(false)
                handlers.forEach {
                    it(result)
                }
            }
        }

        Logger.i(TAG, "Loading best stations... Exit")
    }

    /**
     * Unlike loadBestStations, a call made while a reload is running returns without ever invoking
     * its completion.
     */
    override fun reloadFavoriteStations(completion: ((Result<Unit>) -> Unit)?) {
        Logger.i(TAG, "Reloading favorite radio stations...")

        if (this.isReloadingFavoriteStationsSubject.value == true) {
            Logger.i(TAG, "Reloading favorite radio stations... Skipped: Reloading is already in progress")
            return
        }
        this.isReloadingFavoriteStationsSubject.accept(true)

        GlobalScope.launch(Dispatchers.IO) {
            val result = try {
                val rawSources: List<Map<String, Any>> = this@RadioStationsSynchronizerImpl.metaInfoApiClient
                    .getMetaInfoByName("streaming_sources")
                    .value.let {
                        it as? Map<String, Any>
                    }
                    ?.let {
                        it["radio_stations"] as? List<Map<String, Any>>
                    }
                    ?: throw RadioStationsSynchronizerException("Failed to query radio stations")
                val sources = rawSources.mapNotNull {
                    StreamingSourcesConverter.createRadioStations(it as Map<String, String>)
                }
                // Favorites are intersected with the live catalogue. A favorite ID missing from
                // the catalogue is left out of the cached Favorite category but stays in user meta
                // info.
                val favoriteRadioStationsIDs = this@RadioStationsSynchronizerImpl.userMetaInfoApiClient
                    .favoriteRadioStationsIDs
                val favoriteArtistSources: List<RadioStation> = sources.filter { favoriteRadioStationsIDs.contains(it.id) }

                this@RadioStationsSynchronizerImpl.cache.setStreamingSources(
                    favoriteArtistSources,
                    RadioStation::class,
                    StreamingSourceCategory.Favorite
                )

                Result.success(Unit)
            } catch (error: Exception) {
                Result.failure(RadioStationsSynchronizerException(error.message ?: "Unknown"))
            }

            launch(Dispatchers.Main) {
                val error = result.exceptionOrNull()
                if (error != null) {
                    Logger.e(TAG, "Reloading favorite radio stations... Failed with error: $error")
                } else {
                    Logger.i(TAG, "Reloading favorite radio stations... Done")
                }

                // Here the completion runs before the flag resets. A reload requested from inside
                // the completion therefore sees true and is skipped.
                completion?.invoke(result)
                this@RadioStationsSynchronizerImpl.isReloadingFavoriteStationsSubject.accept(false)
            }
        }

        Logger.i(TAG, "Reloading favorite radio stations... Exit")
    }

    /**
     * No in-progress flag and no cache write, so each call fetches the catalogue again. The result
     * follows catalogue order, not the order of withIds. Unknown IDs are simply absent, and an
     * empty withIds gives an empty list.
     */
    override fun getStations(withIds: List<String>, completion: ((Result<List<RadioStation>>) -> Unit)?) {
        Logger.i(TAG, "Getting radio stations with ids $withIds...")

        GlobalScope.launch(Dispatchers.IO) {
            val result = try {
                val rawSources: List<Map<String, Any>> = this@RadioStationsSynchronizerImpl.metaInfoApiClient
                    .getMetaInfoByName("streaming_sources")
                    .value.let {
                        it as? Map<String, Any>
                    }
                    ?.let {
                        it["radio_stations"] as? List<Map<String, Any>>
                    }
                    ?: throw RadioStationsSynchronizerException("Failed to query radio stations")
                val sources = rawSources.mapNotNull {
                    StreamingSourcesConverter.createRadioStations(it as Map<String, String>)
                }
                val stations = sources
                    .filter { withIds.contains(it.id) }
                Result.success(stations)
            } catch (error: Exception) {
                Result.failure(RadioStationsSynchronizerException(error.message ?: "Unknown"))
            }

            launch(Dispatchers.Main) {
                val error = result.exceptionOrNull()
                if (error != null) {
                    Logger.e(TAG, "Getting radio stations... Failed with error: $error")
                } else {
                    Logger.i(TAG, "Getting radio stations... Done")
                }

                completion?.invoke(result)
            }
        }

        Logger.i(TAG, "Getting radio stations... Exit")
    }

    /**
     * The cache calls run synchronously first, so an exception from add or remove leaves the
     * method before any meta info request is sent and before the completion is called.
     */
    @Throws(StreamingSourcesCacheException::class)
    override fun update(favoriteStatus: Boolean, station: RadioStation, completion: ((Result<Unit>) -> Unit)?) {
        Logger.i(TAG, "Updating favorite status $favoriteStatus for radio station $station...")

        // Update in cache
        if (favoriteStatus) {
            this.cache.add(StreamingSourceCategory.Favorite, station)
        } else {
            this.cache.remove(StreamingSourceCategory.Favorite, station)
        }

        // Update in metadata
        val updatedFavoriteRadioStationsIDs = this.userMetaInfoApiClient
            .favoriteRadioStationsIDs
            .toMutableList()
            .also {
                // Adding skips an ID that is already present, so the list gains no duplicates.
                // Removing deletes the first match, and an ID that is not present leaves the list
                // unchanged.
                if (favoriteStatus) {
                    if (!it.contains(station.id)) {
                        it.add(station.id)
                    }
                } else {
                    it.remove(station.id)
                }
            }

        // Sends the whole updated ID list rather than a single change. The cache was already
        // updated above, whatever the request's outcome.
        this.userMetaInfoApiClient.updateAuthorizedUserMetaInfo(
            UserService.UserMetaInfoName.MOBILE_STREAMING_FAVORITE_RADIO_STATIONS,
            updatedFavoriteRadioStationsIDs
        ) { error ->
            val result = if (error == null) {
                Logger.i(TAG, "Updating favorite status $favoriteStatus for radio station $station... Done")
                Result.success(Unit)
            } else {
                Logger.e(TAG, "Updating favorite status $favoriteStatus for radio station $station... Failed with error: $error")
                Result.failure(RadioStationsSynchronizerException(error.message ?: "Unknown"))
            }
            // This method does not switch dispatchers, so the completion runs on whatever thread
            // the client calls this callback on.
            completion?.invoke(result)
        }

        Logger.i(TAG, "Updating favorite status $favoriteStatus for radio station $station... Exit")
    }
}
