/*
 * Adapts a playlist manager to the StreamingPlayer contract by wrapping the current source in a
 * one-item playlist and forwarding commands to the manager. Three inner listeners, registered in
 * init, turn manager callbacks into values on four BehaviorRelays: playback states become
 * StreamingPlayerState, stream metadata becomes a track plus artwork updates, and progress becomes
 * rounded current time and duration. The properties read the relays' latest values, and the stream
 * functions expose the relays themselves. Changing the source stops playback first, then resets
 * time, duration, artwork and track for the new source.
 */
package com.weltevan.streaming.bl.player

import com.devbrackets.android.playlistcore.data.MediaProgress
import com.devbrackets.android.playlistcore.data.PlaybackState
import com.devbrackets.android.playlistcore.listener.PlaylistListener
import com.devbrackets.android.playlistcore.listener.ProgressListener
import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.streaming.bl.artwork.ArtworkUrlProvider
import com.weltevan.streaming.bl.artwork.MutableArtworksStream
import com.weltevan.streaming.bl.player.playlist_core.MetadataListener
import com.weltevan.streaming.bl.player.playlist_core.SCMediaItem
import com.weltevan.streaming.bl.player.playlist_core.SCPlaylistHandler
import com.weltevan.streaming.bl.player.playlist_core.SCPlaylistManager
import com.weltevan.streaming.bl.processing.AudioFrameProvider
import com.weltevan.streaming.bl.sources.model.StreamingPlayableFiniteSource
import com.weltevan.streaming.bl.sources.model.StreamingPlayableInfiniteSource
import com.weltevan.streaming.bl.sources.model.StreamingPlayableSource
import com.weltevan.streaming.bl.sources.model.StreamingTrack
import com.weltevan.toolbox.Optional
import com.weltevan.toolbox.util.Logger

import io.reactivex.Observable

import java.nio.ByteBuffer

class StreamingPlayerImpl(
    private val playlistManager: SCPlaylistManager,
    private val artworksUrlProvider: ArtworkUrlProvider,
    private val mutableArtworksStream: MutableArtworksStream
) : StreamingPlayer, AudioFrameProvider {

    companion object {
        private const val TAG = "StreamingPlayerImpl"
    }

    override var source: StreamingPlayableSource? = null
        set(value) {
            Logger.i(TAG, "Setting source: $value...")

            // Compared with equals, so an equal but distinct source object also counts as already
            // set.
            if (value == source) {
                Logger.i(TAG, "Setting source: $value... Skipped: This source has been already set")
                return
            }

            if (state != StreamingPlayerState.Stopped) {
                Logger.i(TAG, "Setting source: $value... Stopping playback")

                stop()
                // Stopped is published here at once, so state already reads Stopped before the new
                // source is stored.
                stateSubject.accept(StreamingPlayerState.Stopped)
            }

            field = value

            // Reads the new source back through the property; only finite sources carry a position
            // and duration. A finished finite source publishes time 0, so play() restarts from the
            // beginning, while an unfinished one resumes at its progress; an infinite source
            // publishes None for both.
            val currentSource = source as? StreamingPlayableFiniteSource
            val currentTime = if (currentSource == null) null else if (currentSource.isFinished) 0 else currentSource.progress

            currentTimeSubject.accept(Optional.create(currentTime))
            durationSubject.accept(Optional.create(currentSource?.duration))

            mutableArtworksStream.updatePlaceholder(value?.placeholderImage)
            mutableArtworksStream.updateArtwork(value?.imageURL)
            // The track is cleared; for infinite sources a new one arrives only with the next
            // metadata callback.
            trackSubject.accept(Optional.None)

            Logger.i(TAG, "Setting source: $value... Done")
        }

    private val playlistMangerListener = PlaylistMangerListener()

    inner class PlaylistMangerListener : PlaylistListener<SCMediaItem> {
        // Item changes get no handling here; state and progress arrive through the other
        // callbacks.
        override fun onPlaylistItemChanged(currentItem: SCMediaItem?, hasNext: Boolean, hasPrevious: Boolean): Boolean {
            return true
        }

        // Retrieving, preparing and seeking all count as Loading, and a manager error becomes an
        // Error carrying no detail.
        override fun onPlaybackStateChanged(playbackState: PlaybackState): Boolean {
            Logger.i(TAG, "Playback state changed to $playbackState")

            when(playbackState) {
                PlaybackState.STOPPED ->
                    stateSubject.accept(StreamingPlayerState.Stopped)
                PlaybackState.RETRIEVING,
                PlaybackState.PREPARING,
                PlaybackState.SEEKING ->
                    stateSubject.accept(StreamingPlayerState.Loading)
                PlaybackState.PLAYING ->
                    stateSubject.accept(StreamingPlayerState.Playing)
                PlaybackState.PAUSED ->
                    stateSubject.accept(StreamingPlayerState.Paused)
                PlaybackState.ERROR ->
                    stateSubject.accept(StreamingPlayerState.Error("Unknown"))
            }

            return true
        }
    }

    private val metadataListener = MetadataListenerImpl()

    inner class MetadataListenerImpl : MetadataListener {
        override fun onMetadata(metadata: String) {
            Logger.d(TAG, "Handling audio streamer changed metadata: $metadata...")

            // Only infinite sources use metadata; for any other source, or none, the callback
            // returns without touching the track.
            val currentSource = source as? StreamingPlayableInfiniteSource ?: return
            var artist = currentSource.shortDescription
            var title = currentSource.title
            var isMetadataUpdated = false

            try {
                // The first part becomes the title and the second the artist, so "Song - Band"
                // gives title Song and artist Band, and parts after the second are ignored. Text
                // without the separator yields one part, so reading index 1 throws into the catch
                // below.
                val comps = metadata.split(" - ")
                artist = comps[1]
                title = comps[0]
                isMetadataUpdated = true
            } catch (e: Exception) {
                // No separator: the source's own artist and title are kept
            }

            if (isMetadataUpdated) {
                try {
                    Logger.d(TAG, "Handling audio streamer changed metadata... Querying artwork URL")

                    // A null track means the source does not use tracks, and the whole callback
                    // returns, so neither the artist notification nor the track update below runs.
                    currentSource.createTrack(artist = artist, title = title) ?: run {
                        Logger.d(TAG, "Handling audio streamer changed metadata... Skipped: Streaming source doesn't use tracks")
                        return
                    }

                    // The lookup is keyed by the raw metadata text and answers in a callback; a
                    // null URL leaves the artwork and notification icon as they were.
                    artworksUrlProvider.getArtworkURL(metadata = metadata) { url ->
                        url ?: return@getArtworkURL
                        mutableArtworksStream.updateArtwork(url = url)

                        val handler = playlistManager.playlistHandler as? SCPlaylistHandler
                        handler?.notifyNotificationIconChanged(artworkURL = url)
                    }
                } catch (e: Exception) {
                    Logger.d(TAG, "Handling audio streamer changed metadata... Skipped: artist or title not found")
                }
            } else {
                Logger.d(TAG, "Handling audio streamer changed metadata... Skipped: artist or title not found")
            }

            // Reached with either the parsed or the source's own artist and title, so the
            // notification is updated on both paths.
            val handler = playlistManager.playlistHandler as? SCPlaylistHandler
            handler?.notifyArtistChanged(
                artist = artist,
                title = title
            )

            // On the fallback path this is the first createTrack call; a null result leaves the
            // previously published track in place.
            currentSource.createTrack(artist = artist, title = title)?.let {
                trackSubject.accept(Optional.Some(it))
            }

            Logger.d(TAG, "Handling audio streamer changed metadata... Done")
        }
    }

    private val progressListener = ProgressListenerImpl()

    inner class ProgressListenerImpl : ProgressListener {
        override fun onProgressUpdated(mediaProgress: MediaProgress): Boolean {
            // Updates are ignored unless the manager's current item has the same source id as this
            // player's source and that source is finite.
            val currentSourceId = (playlistManager.currentItem as? SCMediaItem)?.streamingSource?.id
            if (currentSourceId != source?.id) {
                return false
            }

            val source = source
            if (source == null || !source.isFiniteSource) {
                return false
            }

            // A zero duration is treated as not yet known, so neither duration nor time is
            // published.
            if (mediaProgress.duration == 0L) {
                Logger.d(TAG, "On progress updated $mediaProgress... Skipped: Wrong duration")
                return false
            }

            // Compared against the duration relay, so a change of reported duration replaces the
            // one the source setter published.
            if (duration != mediaProgress.duration) {
                Logger.d(TAG, "On progress updated $mediaProgress... Updated duration: ${mediaProgress.duration}")
                durationSubject.accept(Optional.Some(mediaProgress.duration))
            }

            // More than a second before the end, the position is floored to whole seconds, so
            // 61750 of 120000 ms gives 61000 and time moves in whole-second steps. Within the last
            // second the exact position passes through, e.g. 119400 stays 119400, so the reported
            // time can reach the end.
            val currentTime = if (mediaProgress.duration - mediaProgress.position > 1000) {
                (mediaProgress.position / 1000L) * 1000L
            } else {
                mediaProgress.position
            }

            currentTimeSubject.accept(Optional.create(currentTime))

            return true
        }
    }

    override val duration: Long? get() = durationSubject.value?.getValue()
    /**
     * The relay is created with Stopped as its default, so the non-null assertion has a value from
     * the start.
     */
    override val state: StreamingPlayerState get() = stateSubject.value!!

    override val currentTime: Long? get() = currentTimeSubject.value?.getValue()

    /**
     * Each relay starts with a default, so a new subscriber gets a value at once: Stopped for
     * state and None for the rest.
     */
    private val trackSubject = BehaviorRelay.createDefault<Optional<StreamingTrack>>(Optional.None)
    private val stateSubject = BehaviorRelay.createDefault<StreamingPlayerState>(StreamingPlayerState.Stopped)
    private val currentTimeSubject = BehaviorRelay.createDefault<Optional<Long>>(Optional.None)
    private val durationSubject = BehaviorRelay.createDefault<Optional<Long>>(Optional.None)

    /**
     * Placed after the relay declarations, so the relays are initialised by the time the listeners
     * are registered.
     */
    init {
        playlistManager.registerPlaylistListener(playlistMangerListener)
        playlistManager.registerMetadataListener(metadataListener)
        playlistManager.registerProgressListener(progressListener)
    }

    /**
     * Each assignment hands the new closure, including null, straight to the playlist manager;
     * this class does not call it itself.
     */
    private var frameObserverClosure: ((src: List<ByteBuffer>, block_index: Int, block_size: Int, sample_rate: Int) -> Unit)? = null
        set(value) {
            field = value
            playlistManager.registerAudioframeObserver(field)
        }



    override fun play() {
        Logger.i(TAG, "Starting playback...")

        val source = source ?: return Logger.i(TAG, "Starting playback... Skipped: Source hasn't been set")
        // The playlist is rebuilt from the current source on every call, as a single item at index
        // 0.
        val playableItem = listOf(source).map { return@map SCMediaItem(streamingSource = it) }

        playlistManager.setParameters(playableItem, 0)
        // Starts at currentTime, which the source setter and seekToTime prepare; with no known
        // time, from 0.
        playlistManager.play((currentTime ?: 0), false)

        Logger.i(TAG, "Starting playback... Done")
    }

    override fun stop() {
        Logger.i(TAG, "Stopping playback")
        // State is not set here; Stopped arrives through the manager's state callback.
        playlistManager.invokeStop()
    }

    override fun togglePlaying() {
        Logger.i(TAG, "Toggling playback")

        // Playing or Paused hands over to the manager's pause/play toggle; Loading, Stopped and
        // Error rebuild the playlist through play().
        if (state is StreamingPlayerState.Playing || state is StreamingPlayerState.Paused) {
            playlistManager.invokePausePlay()
        } else {
            play()
        }
    }

    override fun rewind() {
        Logger.i(TAG, "Performing rewind")

        // Uses the manager's own progress, not currentTime, and does nothing without it. At 10000
        // ms, 10000 minus 15000 is negative and clamps to 0; at 40000 it seeks to 25000.
        playlistManager.currentProgress?.let {
            val targetTime = it.position - 15 * 1000L
            val targetTimeWithinDurationRange = if (targetTime <= 0) 0 else targetTime
            seekToTime(targetTimeWithinDurationRange)
        }
    }

    override fun fastForward() {
        Logger.i(TAG, "Performing fast forward")

        // At 110000 of 120000 ms, adding 30000 gives 140000, clamped to the duration 120000; at
        // 50000 it seeks to 80000.
        playlistManager.currentProgress?.let {
            val targetTime = it.position + 30 * 1000L
            val targetTimeWithinDurationRange = if (targetTime >= it.duration) it.duration else targetTime
            seekToTime(targetTimeWithinDurationRange)
        }
    }

    override fun seekToTime(time: Long) {
        Logger.i(TAG, "Seeking to time $time")

        // Published before seeking so observers see the target at once. Outside Playing and Paused
        // the seek is only recorded, and play() later starts from currentTime.
        currentTimeSubject.accept(Optional.Some(time))

        if (state is StreamingPlayerState.Playing || state is StreamingPlayerState.Paused) {
            playlistManager.invokeSeekEnded(time)
        }
    }

    /**
     * State, time and duration streams drop consecutive duplicates; the track stream passes every
     * accepted value through, even an unchanged one.
     */
    override fun stateStream(): Observable<StreamingPlayerState> = stateSubject.distinctUntilChanged()
    override fun trackStream(): Observable<Optional<StreamingTrack>> = trackSubject
    override fun currentTimeStream(): Observable<Optional<Long>> = currentTimeSubject.distinctUntilChanged()
    override fun durationStream(): Observable<Optional<Long>> = durationSubject.distinctUntilChanged()

    override fun setFrameObserver(closure: ((
        src: List<ByteBuffer>,
        block_index: Int,
        block_size: Int,
        sample_rate: Int) -> Unit)?) {
        this.frameObserverClosure = closure
    }
}
