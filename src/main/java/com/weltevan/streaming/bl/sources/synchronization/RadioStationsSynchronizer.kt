package com.weltevan.streaming.bl.sources.synchronization

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCacheException
import com.weltevan.streaming.bl.sources.model.RadioStation
import io.reactivex.Observable

/**
 * Radio stations synchronizer loads radio station data
 * and updates favorite states
 */
interface RadioStationsSynchronizer {

    /**
     * Subscribes to appropriate station reloads
     */
    fun isReloadingFavoriteStations(): Observable<Boolean>

    /**
     * Subscribes to appropriate station reloads
     */
    fun isReloadingBestStations(): Observable<Boolean>

    /**
     * Loads best stations
     */
    fun loadBestStations(completion: ((Result<Unit>) -> Unit)? = null)

    /**
     * Returns stations which match the [withIds]
     */
    fun getStations(withIds: List<String>, completion: ((Result<List<RadioStation>>) -> Unit)? = null)

    /**
     * Updates favorite status for passed radio station
     * @param favoriteStatus Should station become favorite or not
     * @param station Station which should be marked as favorite or not
     * @throws StreamingSourcesCacheException If error while storing radio stations to cache occurred
     */
    @Throws(StreamingSourcesCacheException::class)
    fun update(favoriteStatus: Boolean, station: RadioStation, completion: ((Result<Unit>) -> Unit)? = null)

    /**
     * Reloads favorite stations
     */
    fun reloadFavoriteStations(completion: ((Result<Unit>) -> Unit)? = null)

}
