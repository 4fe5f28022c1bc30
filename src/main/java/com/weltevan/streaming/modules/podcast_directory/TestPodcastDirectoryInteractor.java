/*
 * Builds a PodcastDirectoryInteractor without a dependency graph by calling its no-argument
 * constructor and writing all ten dependency fields directly from the arguments. It mirrors the
 * field writes of the members injector, so callers can supply their own objects for each
 * collaborator. Nothing is validated, so null arguments are stored unchanged.
 */
package com.weltevan.streaming.modules.podcast_directory;

import com.weltevan.streaming.bl.sharing.StreamingSourcesSharing;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.bl.sources.model.Podcast;
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;

/** Instance factory to support {@link PodcastDirectoryInteractor} creation without Dagger. */
public class TestPodcastDirectoryInteractor {
  /**
   * The private constructor keeps this a static-only helper that cannot be instantiated.
   */
  private TestPodcastDirectoryInteractor() {}

  public static PodcastDirectoryInteractor create(
      Podcast podcast,
      PodcastDirectoryInteractor.Listener listener,
      PodcastDirectoryInteractor.PodcastDirectoryPresenter presenter,
      PodcastsSynchronizer podcastsSynchronizer,
      PodcastEpisodesSynchronizer podcastEpisodesSynchronizer,
      PodcastDirectoryViewModel viewModel,
      PodcastDirectoryInteractor.TrackingInterface trackingInterface,
      StreamingSourcesCache streamingSourcesCache,
      StreamingSourcesSharing streamingSourcesSharing,
      MutableRatingPromptActionsStream ratingPromptActionsStream) {
    // The instance is returned only after every field has been written, so callers never receive a
    // partly filled interactor.
    PodcastDirectoryInteractor instance = new PodcastDirectoryInteractor();
    instance.podcast = podcast;
    instance.listener = listener;
    instance.presenter = presenter;
    instance.podcastsSynchronizer = podcastsSynchronizer;
    instance.podcastEpisodesSynchronizer = podcastEpisodesSynchronizer;
    instance.viewModel = viewModel;
    instance.trackingInterface = trackingInterface;
    instance.streamingSourcesCache = streamingSourcesCache;
    instance.streamingSourcesSharing = streamingSourcesSharing;
    instance.ratingPromptActionsStream = ratingPromptActionsStream;
    return instance;
  }
}
