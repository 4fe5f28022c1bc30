/*
 * Backs the radio player view with data from a station, the streaming player and the processing
 * controller. Artist and title come from the player's track stream and fall back to station fields
 * when no track is present. Favorite state is held in a relay seeded from the station and changed
 * only through setIsFavorite.
 */
package com.weltevan.streaming.modules.player.radio

import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.streaming.bl.artwork.ArtworksStream
import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.processing.StreamingProcessingController
import com.weltevan.streaming.bl.sources.model.RadioStation
import com.weltevan.streaming.modules.player.base.BasePlayerViewModelImpl
import com.weltevan.toolbox.Optional

import io.reactivex.Observable

class RadioPlayerViewModelImpl constructor(private val radioStation: RadioStation,
                                           streamingPlayer: StreamingPlayer,
                                           processingController: StreamingProcessingController,
                                           artworksStream: ArtworksStream)
    : BasePlayerViewModelImpl(streamingPlayer,
        processingController,
        artworksStream),
        RadioPlayerMutableViewModel {
    override val stationTitle: String
        get() = radioStation.title

    override fun artistStream(): Observable<String> {
        // Maps each track emission: Some yields the track's artist, while None yields the station
        // title, so the artist label shows the station name when no track is known.
        return streamingPlayer.trackStream().map { optionalTrack ->
            when (optionalTrack) {
                is Optional.Some -> optionalTrack.element.artist
                is Optional.None -> radioStation.title
            }
        }
    }

    override fun titleStream(): Observable<String> {
        // For None, this falls back to the station's short description instead of a track title.
        return streamingPlayer.trackStream().map { optionalTrack ->
            when (optionalTrack) {
                is Optional.Some -> optionalTrack.element.title
                is Optional.None -> radioStation.shortDescription
            }
        }
    }

    override fun processingIsEnabled(): Observable<Boolean> {
        return processingController.isProcessingEnabledStream
    }

    /**
     * BehaviorRelay replays its latest value to each new subscriber, so a view rebinding after
     * reattach gets the current favorite state at once, and it never terminates.
     */
    private val isFavoriteSubject = BehaviorRelay.createDefault<Boolean>(radioStation.isFavorite)

    override fun isFavoriteStream(): Observable<Boolean> {
        return isFavoriteSubject
    }

    override fun setIsFavorite(isFavorite: Boolean) {
        // Only the relay changes; radioStation.isFavorite keeps its original value.
        isFavoriteSubject.accept(isFavorite)
    }
}
