/*
 * Fills the injectable fields of an already constructed PodcastDirectoryInteractor from ten
 * providers, one per dependency. injectMembers first sets the presenter kept by the base
 * Interactor through Interactor_MembersInjector. It then writes this class's own fields, resolving
 * each provider at the moment its field is assigned. Each static inject method assigns a single
 * field and can be called on its own to set one dependency without the rest. This class never
 * constructs the interactor, and calling injectMembers again overwrites every field with newly
 * resolved values.
 */
package com.weltevan.streaming.modules.podcast_directory;

import com.weltevan.streaming.bl.sharing.StreamingSourcesSharing;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.bl.sources.model.Podcast;
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A {@link dagger.MembersInjector} of {@link com.weltevan.streaming.modules.podcast_directory.PodcastDirectoryInteractor}.
 */
public final class PodcastDirectoryInteractor_MembersInjector implements MembersInjector<PodcastDirectoryInteractor> {
  /**
   * Called twice per injectMembers, once for the base Interactor's presenter and once for this
   * class's presenter field; the two hold the same object only if this provider returns the same
   * instance each time.
   */
  private final Provider<PodcastDirectoryInteractor.PodcastDirectoryPresenter> presenterProvider;

  private final Provider<Podcast> podcastProvider;

  private final Provider<PodcastDirectoryInteractor.Listener> listenerProvider;

  private final Provider<PodcastsSynchronizer> podcastsSynchronizerProvider;

  private final Provider<PodcastEpisodesSynchronizer> podcastEpisodesSynchronizerProvider;

  private final Provider<PodcastDirectoryViewModel> viewModelProvider;

  private final Provider<PodcastDirectoryInteractor.TrackingInterface> trackingInterfaceProvider;

  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  private final Provider<StreamingSourcesSharing> streamingSourcesSharingProvider;

  private final Provider<MutableRatingPromptActionsStream> ratingPromptActionsStreamProvider;

  /**
   * Providers are stored, not called, so building the injector resolves nothing; the parameter
   * order must match create() and any caller that passes providers by position.
   */
  public PodcastDirectoryInteractor_MembersInjector(
      Provider<PodcastDirectoryInteractor.PodcastDirectoryPresenter> presenterProvider,
      Provider<Podcast> podcastProvider,
      Provider<PodcastDirectoryInteractor.Listener> listenerProvider,
      Provider<PodcastsSynchronizer> podcastsSynchronizerProvider,
      Provider<PodcastEpisodesSynchronizer> podcastEpisodesSynchronizerProvider,
      Provider<PodcastDirectoryViewModel> viewModelProvider,
      Provider<PodcastDirectoryInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<StreamingSourcesSharing> streamingSourcesSharingProvider,
      Provider<MutableRatingPromptActionsStream> ratingPromptActionsStreamProvider) {
    this.presenterProvider = presenterProvider;
    this.podcastProvider = podcastProvider;
    this.listenerProvider = listenerProvider;
    this.podcastsSynchronizerProvider = podcastsSynchronizerProvider;
    this.podcastEpisodesSynchronizerProvider = podcastEpisodesSynchronizerProvider;
    this.viewModelProvider = viewModelProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
    this.streamingSourcesSharingProvider = streamingSourcesSharingProvider;
    this.ratingPromptActionsStreamProvider = ratingPromptActionsStreamProvider;
  }

  /**
   * Returns the MembersInjector interface so callers depend only on injectMembers; the arguments
   * are passed straight through in the same order.
   */
  public static MembersInjector<PodcastDirectoryInteractor> create(
      Provider<PodcastDirectoryInteractor.PodcastDirectoryPresenter> presenterProvider,
      Provider<Podcast> podcastProvider,
      Provider<PodcastDirectoryInteractor.Listener> listenerProvider,
      Provider<PodcastsSynchronizer> podcastsSynchronizerProvider,
      Provider<PodcastEpisodesSynchronizer> podcastEpisodesSynchronizerProvider,
      Provider<PodcastDirectoryViewModel> viewModelProvider,
      Provider<PodcastDirectoryInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<StreamingSourcesSharing> streamingSourcesSharingProvider,
      Provider<MutableRatingPromptActionsStream> ratingPromptActionsStreamProvider) {
    return new PodcastDirectoryInteractor_MembersInjector(presenterProvider, podcastProvider, listenerProvider, podcastsSynchronizerProvider, podcastEpisodesSynchronizerProvider, viewModelProvider, trackingInterfaceProvider, streamingSourcesCacheProvider, streamingSourcesSharingProvider, ratingPromptActionsStreamProvider);
  }

  @Override
  public void injectMembers(PodcastDirectoryInteractor instance) {
    // Goes through the base Interactor's injector to set the presenter the base class keeps; the
    // later injectPresenter call sets this class's own presenter field.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectPodcast(instance, podcastProvider.get());
    injectListener(instance, listenerProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectPodcastsSynchronizer(instance, podcastsSynchronizerProvider.get());
    injectPodcastEpisodesSynchronizer(instance, podcastEpisodesSynchronizerProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectTrackingInterface(instance, trackingInterfaceProvider.get());
    injectStreamingSourcesCache(instance, streamingSourcesCacheProvider.get());
    injectStreamingSourcesSharing(instance, streamingSourcesSharingProvider.get());
    injectRatingPromptActionsStream(instance, ratingPromptActionsStreamProvider.get());
  }

  /**
   * Plain field writes with no check, so whatever value is passed, including null, is stored as it
   * is.
   */
  public static void injectPodcast(PodcastDirectoryInteractor instance, Podcast podcast) {
    instance.podcast = podcast;
  }

  public static void injectListener(PodcastDirectoryInteractor instance,
      PodcastDirectoryInteractor.Listener listener) {
    instance.listener = listener;
  }

  /**
   * Has the same name as the base injector's method but writes PodcastDirectoryInteractor's own
   * presenter field.
   */
  public static void injectPresenter(PodcastDirectoryInteractor instance,
      PodcastDirectoryInteractor.PodcastDirectoryPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectPodcastsSynchronizer(PodcastDirectoryInteractor instance,
      PodcastsSynchronizer podcastsSynchronizer) {
    instance.podcastsSynchronizer = podcastsSynchronizer;
  }

  public static void injectPodcastEpisodesSynchronizer(PodcastDirectoryInteractor instance,
      PodcastEpisodesSynchronizer podcastEpisodesSynchronizer) {
    instance.podcastEpisodesSynchronizer = podcastEpisodesSynchronizer;
  }

  public static void injectViewModel(PodcastDirectoryInteractor instance,
      PodcastDirectoryViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectTrackingInterface(PodcastDirectoryInteractor instance,
      PodcastDirectoryInteractor.TrackingInterface trackingInterface) {
    instance.trackingInterface = trackingInterface;
  }

  public static void injectStreamingSourcesCache(PodcastDirectoryInteractor instance,
      StreamingSourcesCache streamingSourcesCache) {
    // StreamingSourcesCache is also an input to the episodes section factory; whether the
    // interactor and the section get one shared cache depends on how that binding is scoped.
    instance.streamingSourcesCache = streamingSourcesCache;
  }

  public static void injectStreamingSourcesSharing(PodcastDirectoryInteractor instance,
      StreamingSourcesSharing streamingSourcesSharing) {
    instance.streamingSourcesSharing = streamingSourcesSharing;
  }

  public static void injectRatingPromptActionsStream(PodcastDirectoryInteractor instance,
      MutableRatingPromptActionsStream ratingPromptActionsStream) {
    instance.ratingPromptActionsStream = ratingPromptActionsStream;
  }
}
