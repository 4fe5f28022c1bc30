/*
 * Builds a RadioPlayerInteractor for tests by assigning its dependency fields directly, without
 * Dagger or any Provider.
 */
package com.weltevan.streaming.modules.player.radio;

import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.sharing.StreamingSourcesSharing;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.bl.sources.model.RadioStation;
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer;
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;

/**
 * Only a holder for the static create method; the private constructor keeps it from being
 * instantiated.
 */
public class TestRadioPlayerInteractor {

    private TestRadioPlayerInteractor() {
    }

    /** Factory method. */
    public static RadioPlayerInteractor create(
            RadioStation radioStation,
            RadioPlayerInteractor.Listener listener,
            StreamingPlayer streamingPlayer,
            ArtworksStream artworksStream,
            StreamingProcessingController processingController,
            StreamingSourcesCache streamingSourcesCache,
            RadioStationsSynchronizer radioStationsSynchronizer,
            RadioPlayerMutableViewModel viewModel,
            RadioPlayerInteractor.TrackingInterface trackingInterface,
            StreamingSourcesSharing streamingSourcesSharing,
            MutableRatingPromptActionsStream ratingPromptActionsStream
    ) {
        // Uses the no-argument constructor, then writes the same fields in the same order as the
        // injector's setters. Unlike injectMembers, no presenter is assigned, so the presenter
        // fields stay as the constructor leaves them.
        RadioPlayerInteractor interactor = new RadioPlayerInteractor();

        // Each argument is stored exactly as given, with no checks, null included.
        interactor.radioStation = radioStation;
        interactor.listener = listener;
        interactor.streamingPlayer = streamingPlayer;
        interactor.artworksStream = artworksStream;
        interactor.processingController = processingController;
        interactor.streamingSourcesCache = streamingSourcesCache;
        interactor.radioStationsSynchronizer = radioStationsSynchronizer;
        interactor.viewModel = viewModel;
        interactor.trackingInterface = trackingInterface;
        interactor.streamingSourcesSharing = streamingSourcesSharing;
        interactor.ratingPromptActionsStream = ratingPromptActionsStream;

        return interactor;
    }
}
