/*
 * Saves the listening position and episode duration of podcast episodes through the synchronizer,
 * driven by three player streams subscribed in the constructor. Each distinct state change forces
 * a progress save. Time ticks save only once the cooldown has passed, and each non-empty duration
 * is saved. One shared timestamp drives the cooldown: it is set after any successful save of
 * either kind and cleared after any failure, so a failed save lets the next tick retry. Sources
 * that are not podcast episodes are skipped.
 */
package com.weltevan.streaming.bl.playback_observers

import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer
import com.weltevan.toolbox.Optional
import com.weltevan.toolbox.util.Logger

import io.reactivex.disposables.CompositeDisposable

import java.util.Date

class SavingProgressHelper(
    private val streamingPlayer: StreamingPlayer,
    private val podcastEpisodesSynchronizer: PodcastEpisodesSynchronizer
) {

    companion object {
        const val TAG = "SavingProgressHelper"
    }

    /**
     * A null value means nothing has been synced yet or the last sync failed. canSaveProgress
     * treats null as 0, which leaves the cooldown open.
     */
    private var lastProgressSyncTimestamp: Long? = null
    private val compositeDisposable = CompositeDisposable()

    // Minimum time in milliseconds between two non-forced syncs
    private val progressSyncInterval = 15000
    /**
     * Example: with the last sync at 100 000 ms, at 114 000 the difference is 14 000, which is not
     * above 15 000, so this is false. At 115 001 it is true, and at exactly 115 000 it is still
     * false.
     */
    private val canSaveProgress: Boolean
        get() = Date().time - (lastProgressSyncTimestamp ?: 0) > progressSyncInterval

    init {
        Logger.d(TAG, "Initialized")

        compositeDisposable.addAll(
            streamingPlayer.stateStream()
                .distinctUntilChanged()
                .subscribe { playbackState ->
                    Logger.d(TAG, "Handling playback state changed to $playbackState...")
                    if (streamingPlayer.source == null) {
                        Logger.d(TAG, "Handling playback state changed to $playbackState... Skipped: Source not found")
                        return@subscribe
                    }
                    // The save is forced, which bypasses the cooldown, so every state change
                    // records the position even right after a periodic save. A null current time
                    // skips the save but still logs Done.
                    streamingPlayer.currentTime?.let { currentTime ->
                        saveProgress(currentTime, true)
                    }
                    Logger.d(TAG, "Handling playback state changed to $playbackState... Done")

                },
            streamingPlayer.currentTimeStream()
                .subscribe { currentTime ->
                    if (!canSaveProgress) return@subscribe

                    // Ticks carrying an empty Optional are ignored. The cooldown is checked above
                    // and again inside saveProgress.
                    val progress = (currentTime as? Optional.Some<Long>)?.element ?: return@subscribe
                    saveProgress(progress)
                },
            streamingPlayer.durationStream()
                .subscribe { duration ->
                    Logger.d(TAG, "Handling duration $duration...")
                    // Empty Optionals are logged and skipped, so only a known duration reaches the
                    // synchronizer.
                    val durationResult = (duration as? Optional.Some<Long>)?.element
                    if (durationResult == null) {
                        Logger.d(TAG, "Handling duration $duration... Skipped: Duration is empty")
                        return@subscribe
                    }
                    saveDuration(durationResult)
                    Logger.d(TAG, "Handling duration $duration... Done")
                }
        )
    }

    private fun saveDuration(duration: Long) {
        Logger.d(TAG, "Saving duration: $duration for source: ${streamingPlayer.source}...")
        // A non-podcast source is not an error here; the call just logs and returns.
        val source = streamingPlayer.source as? PodcastEpisode
        if (source == null) {
            Logger.d(TAG, "Saving duration: $duration for source: ${streamingPlayer.source}... Skipped: Source is not a podcast episode")
            return
        }
        podcastEpisodesSynchronizer.updateDuration(duration, source) { result ->
            if (result.isSuccess) {
                // A successful duration save also restarts the cooldown, which delays the next
                // periodic progress save by up to 15 seconds.
                lastProgressSyncTimestamp = Date().time
                Logger.d(TAG, "Saving duration: $duration for source: ${streamingPlayer.source}... Done")
            } else {
                // Clearing the timestamp reopens the cooldown, so the next time tick tries again
                // right away.
                lastProgressSyncTimestamp = null
                Logger.d(TAG, "Saving duration: $duration for source: ${streamingPlayer.source}... Failed")

            }
        }
    }

    private fun saveProgress(progress: Long, force: Boolean = false) {
        Logger.d(TAG, "Saving progress: $progress for source: ${streamingPlayer.source}...")
        val source = streamingPlayer.source as? PodcastEpisode
        if (source == null) {
            Logger.d(TAG, "Saving progress: $progress for source: ${streamingPlayer.source}... Skipped: Source is not a podcast episode")
            return
        }

        // Forced saves from state changes skip this check. Periodic ticks already passed it before
        // the call, so in practice it rejects nothing new.
        if (!force && !canSaveProgress) {
            Logger.d(TAG, "Saving progress: $progress for source: ${streamingPlayer.source}... Skipped: Cooldown hasn't reached")
            return
        }

        // The timestamp only changes inside the result callback, so ticks that arrive before the
        // result comes back still see the old cooldown and can start more saves.
        podcastEpisodesSynchronizer.updateProgress(progress, source) { result ->
            if (result.isSuccess) {
                lastProgressSyncTimestamp = Date().time
                Logger.d(TAG, "Saving progress: $progress for source: ${streamingPlayer.source}... Done")
            } else {
                lastProgressSyncTimestamp = null
                Logger.d(TAG, "Saving progress: $progress for source: ${streamingPlayer.source}... Failed")

            }
        }
    }

}
