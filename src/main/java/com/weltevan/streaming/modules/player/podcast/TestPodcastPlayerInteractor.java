/*
 * Builds a PodcastPlayerInteractor outside dependency injection by calling its no-argument
 * constructor and writing each dependency directly into its fields. It sets the eleven fields that
 * the members injector writes through its individual inject methods. It takes no presenter, so the
 * presenter fields of the base classes are not touched here.
 */
package com.weltevan.streaming.modules.player.podcast;

import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.sharing.StreamingSourcesSharing;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.bl.sources.model.PodcastEpisode;
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;

public class TestPodcastPlayerInteractor {
    /**
     * The private constructor keeps the class as a holder for the static factory method only.
     */
    private TestPodcastPlayerInteractor() {}

    /**
     * Arguments are stored exactly as given, with no null checks, so a caller can pass null for
     * any dependency it does not exercise.
     */
    public static PodcastPlayerInteractor create(PodcastEpisode podcastEpisode,
                                                 PodcastPlayerInteractor.Listener listener,
                                                 StreamingPlayer streamingPlayer,
                                                 ArtworksStream artworksStream,
                                                 StreamingProcessingController processingController,
                                                 StreamingSourcesCache streamingSourcesCache,
                                                 PodcastsSynchronizer podcastsSynchronizer,
                                                 PodcastPlayerMutableViewModel viewModel,
                                                 PodcastPlayerInteractor.TrackingInterface trackingInterface,
                                                 StreamingSourcesSharing streamingSourcesSharing,
                                                 MutableRatingPromptActionsStream ratingPromptActionsStream) {
        // Direct field assignment works because this class is in the same package as
        // PodcastPlayerInteractor, whose fields are not private.
        PodcastPlayerInteractor interactor = new PodcastPlayerInteractor();

        interactor.podcastEpisode = podcastEpisode;
        interactor.listener = listener;
        interactor.streamingPlayer = streamingPlayer;
        interactor.artworksStream = artworksStream;
        interactor.processingController = processingController;
        interactor.streamingSourcesCache = streamingSourcesCache;
        interactor.podcastsSynchronizer = podcastsSynchronizer;
        interactor.viewModel = viewModel;
        interactor.trackingInterface = trackingInterface;
        interactor.streamingSourcesSharing = streamingSourcesSharing;
        interactor.ratingPromptActionsStream = ratingPromptActionsStream;

        return interactor;
    }
}
