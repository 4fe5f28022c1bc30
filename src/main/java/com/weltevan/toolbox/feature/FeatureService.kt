/*
 * Keeps cached features up to date: sync fetches descriptions through the synchronizer, gives each
 * one a percentage assignment and saves the resulting Feature into the cache, while feature reads
 * only from that cache. Periodic sync runs sync on a java.util.Timer background thread.
 */
package com.weltevan.toolbox.feature

import com.weltevan.toolbox.util.Logger
import java.util.Timer
import java.util.TimerTask

class FeatureService {

    companion object {

        const val TAG = "FeatureService"

        val shared = FeatureService()

    }

    internal val cache = FeatureCache()
    private val synchronizer = FeatureSynchronizer()
    private var syncTimer: Timer? = null
    /**
     * When set, this decides each feature's assignment ahead of any cached or random value.
     */
    internal var percentageAssignmentCalculator: ((FeatureDescription) -> Int)? = null

    /**
     * Period is in milliseconds; the default 1200000 is 20 minutes.
     */
    fun startPeriodicSync(syncNow: Boolean = true, period: Long = 1200000L) {
        Logger.d(TAG, "Sync started with period: $period")

        // Cancelling the old timer first keeps only one schedule running after repeated calls.
        syncTimer?.cancel()
        syncTimer = Timer()

        // Fixed-delay schedule: the first run starts at once if syncNow is set, otherwise after
        // one period.
        syncTimer?.schedule(
            object : TimerTask() {
                override fun run() {
                    sync()
                }
            },
            if (syncNow) 0L else period, period
        )
    }

    fun stopPeriodicSync() {
        Logger.d(TAG, "Synchronization stopped")

        syncTimer?.cancel()
        syncTimer?.purge()
        syncTimer = null
    }

    /**
     * completion is invoked once on each of the three outcomes: an error, missing descriptions, or
     * after all features are handled.
     */
    fun sync(completion: (() -> Unit)? = null) {
        Logger.d(TAG, "Synronizing features...")

        synchronizer.sync { descriptions, error ->
            if (error != null) {
                Logger.e(TAG, "Synronizing features... Failed with error: ${error.message}")
                completion?.invoke()
                return@sync
            }

            if (descriptions == null) {
                Logger.e(TAG, "Synronizing features... Failed with error: wrong response")
                completion?.invoke()
                return@sync
            }

            descriptions.forEach {
                Logger.d(TAG, "Saving feature with name ${it.name}...")

                val calculatedPercentage = percentageAssignmentCalculator?.invoke(it)
                val percentageAssignment: Int = if (calculatedPercentage != null) {
                    Logger.d(TAG, "Saving feature with name ${it.name}... Calculated new percentage assignment using block")
                    calculatedPercentage
                } else {
                    // Reusing the cached assignment keeps the user in the same group across syncs;
                    // only a feature with no usable cached entry gets a random value from 1 to
                    // 100.
                    val cachedFeature = cache.cachedFeature(it.name)
                    val cachePercentage = cachedFeature?.percentageAssignment
                    if (cachePercentage != null) {
                        Logger.d(TAG, "Saving feature with name ${it.name}... Found cached percentage assignment")
                        cachePercentage
                    } else {
                        Logger.d(TAG, "Saving feature with name ${it.name}... Generating percentage assignment")
                        (1..100).random()
                    }
                }

                // A rejected feature is only logged, so any older cached entry for that name
                // stays.
                val feature = Feature.init(it, percentageAssignment)
                if (feature != null) {
                    cache.saveFeature(feature)
                    Logger.d(TAG, "Saving feature with name ${it.name}... Done")
                } else {
                    Logger.e(TAG, "Saving feature with name ${it.name}... Failed to initialize feature")
                }
            }

            Logger.d(TAG, "Synronizing feature flags... Done")

            completion?.invoke()
        }

        Logger.d(TAG, "Synronizing feature flags... Exit")
    }

    fun feature(name: String): Feature? {
        return cache.cachedFeature(name)
    }
}
