/*
 * Adapts a PodcastEpisode and a StreamingPlayer to the podcast view's model. Titles, description
 * and date come from the episode and its parent podcast, and timing comes from the player.
 * Favorite state lives in a relay seeded with the parent's flag and updated through setIsFavorite.
 */
package com.weltevan.streaming.modules.player.podcast

import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.streaming.bl.artwork.ArtworksStream
import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.processing.StreamingProcessingController
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.modules.player.base.BasePlayerViewModelImpl
import com.weltevan.toolbox.Optional

import io.reactivex.Observable

import java.util.Date

class PodcastPlayerViewModelImpl(
        private val podcastEpisode: PodcastEpisode,
        streamingPlayer: StreamingPlayer,
        processingController: StreamingProcessingController,
        artworksStream: ArtworksStream
) : BasePlayerViewModelImpl(streamingPlayer, processingController, artworksStream), PodcastPlayerMutableViewModel {


    /**
     * BehaviorRelay replays its latest value to each new subscriber, so a view that binds after a
     * change still sees it, and a relay never terminates.
     */
    private val isFavoriteSubject = BehaviorRelay.createDefault(podcastEpisode.parent.isFavorite)

    override val podcastTitle: String?
        get() = podcastEpisode.parent.title

    override val episodeTitle: String?
        get() = podcastEpisode.title

    override val episodeDescription: String?
        get() = podcastEpisode.fullDescription

    override val episodeDate: Date?
        get() = podcastEpisode.date

    /**
     * Read on every access: the player's duration wins once known, and until then the episode's
     * stored duration is used.
     */
    override val duration: Long
        get() = streamingPlayer.duration ?: podcastEpisode.duration

    override val currentTime: Long?
        get() = streamingPlayer.currentTime

    override fun timeChangedStream(): Observable<Optional<Long>> {
        return streamingPlayer.currentTimeStream()
    }

    override fun isFavoriteStream(): Observable<Boolean> = isFavoriteSubject

    /**
     * Only updates the relay, which pushes the value to the view's subscription; nothing is stored
     * elsewhere here.
     */
    override fun setIsFavorite(isFavorite: Boolean) {
        isFavoriteSubject.accept(isFavorite)
    }
}
