/*
 * Fills the injectable fields of a PodcastPlayerInteractor after it has been constructed, reading
 * each value from its own provider. The constructor stores twelve providers. injectMembers then
 * writes the presenter into the fields declared by the RIB Interactor base class and by
 * BasePlayerInteractor, and writes the podcast-specific fields through the static inject methods.
 * Those static methods are plain field assignments, so each can also be called on its own to set a
 * single field.
 */
package com.weltevan.streaming.modules.player.podcast;

import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.sharing.StreamingSourcesSharing;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.bl.sources.model.PodcastEpisode;
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;
import com.weltevan.streaming.modules.player.base.BasePlayerInteractor_MembersInjector;
import com.weltevan.streaming.modules.player.podcast.PodcastPlayerInteractor.Listener;
import com.weltevan.streaming.modules.player.podcast.PodcastPlayerInteractor.PodcastPlayerPresenter;
import com.weltevan.streaming.modules.player.podcast.PodcastPlayerInteractor.TrackingInterface;
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PodcastPlayerInteractor_MembersInjector implements MembersInjector<PodcastPlayerInteractor> {
  /**
   * injectMembers reads this provider twice, once for the base Interactor field and once for the
   * BasePlayerInteractor field. A provider that does not cache can therefore hand the two base
   * classes different presenter objects.
   */
  private final Provider<PodcastPlayerPresenter> presenterProvider;

  /**
   * The remaining providers each feed one field written by a static inject method below, in the
   * order injectMembers reads them.
   */
  private final Provider<PodcastEpisode> podcastEpisodeProvider;

  private final Provider<Listener> listenerProvider;

  /**
   * The streaming player, artworks stream and processing controller are the same service types the
   * view-model factories take. Here they come from separate providers, so they match the view
   * model's inputs only if the bindings return shared objects.
   */
  private final Provider<StreamingPlayer> streamingPlayerProvider;

  private final Provider<ArtworksStream> artworksStreamProvider;

  private final Provider<StreamingProcessingController> processingControllerProvider;

  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  private final Provider<PodcastsSynchronizer> podcastsSynchronizerProvider;

  private final Provider<PodcastPlayerMutableViewModel> viewModelProvider;

  private final Provider<TrackingInterface> trackingInterfaceProvider;

  private final Provider<StreamingSourcesSharing> streamingSourcesSharingProvider;

  private final Provider<MutableRatingPromptActionsStream> ratingPromptActionsStreamProvider;

  /**
   * Only stores the providers; no value is resolved until injectMembers runs.
   */
  public PodcastPlayerInteractor_MembersInjector(
      Provider<PodcastPlayerPresenter> presenterProvider,
      Provider<PodcastEpisode> podcastEpisodeProvider, Provider<Listener> listenerProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<ArtworksStream> artworksStreamProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<PodcastsSynchronizer> podcastsSynchronizerProvider,
      Provider<PodcastPlayerMutableViewModel> viewModelProvider,
      Provider<TrackingInterface> trackingInterfaceProvider,
      Provider<StreamingSourcesSharing> streamingSourcesSharingProvider,
      Provider<MutableRatingPromptActionsStream> ratingPromptActionsStreamProvider) {
    this.presenterProvider = presenterProvider;
    this.podcastEpisodeProvider = podcastEpisodeProvider;
    this.listenerProvider = listenerProvider;
    this.streamingPlayerProvider = streamingPlayerProvider;
    this.artworksStreamProvider = artworksStreamProvider;
    this.processingControllerProvider = processingControllerProvider;
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
    this.podcastsSynchronizerProvider = podcastsSynchronizerProvider;
    this.viewModelProvider = viewModelProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
    this.streamingSourcesSharingProvider = streamingSourcesSharingProvider;
    this.ratingPromptActionsStreamProvider = ratingPromptActionsStreamProvider;
  }

  /**
   * Returns the injector typed as MembersInjector, so callers depend only on the interface;
   * arguments pass through in constructor order.
   */
  public static MembersInjector<PodcastPlayerInteractor> create(
      Provider<PodcastPlayerPresenter> presenterProvider,
      Provider<PodcastEpisode> podcastEpisodeProvider, Provider<Listener> listenerProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<ArtworksStream> artworksStreamProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<PodcastsSynchronizer> podcastsSynchronizerProvider,
      Provider<PodcastPlayerMutableViewModel> viewModelProvider,
      Provider<TrackingInterface> trackingInterfaceProvider,
      Provider<StreamingSourcesSharing> streamingSourcesSharingProvider,
      Provider<MutableRatingPromptActionsStream> ratingPromptActionsStreamProvider) {
    return new PodcastPlayerInteractor_MembersInjector(presenterProvider, podcastEpisodeProvider, listenerProvider, streamingPlayerProvider, artworksStreamProvider, processingControllerProvider, streamingSourcesCacheProvider, podcastsSynchronizerProvider, viewModelProvider, trackingInterfaceProvider, streamingSourcesSharingProvider, ratingPromptActionsStreamProvider);
  }

  /**
   * Must run before the interactor is used, since each reference field it sets otherwise keeps its
   * default of null.
   */
  @Override
  public void injectMembers(PodcastPlayerInteractor instance) {
    // The base classes are filled first, the RIB Interactor presenter field and then
    // BasePlayerInteractor's, each with its own read of the presenter provider.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    BasePlayerInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // The podcast-specific fields follow in provider order. If a provider throws, the interactor
    // keeps only the fields already written.
    injectPodcastEpisode(instance, podcastEpisodeProvider.get());
    injectListener(instance, listenerProvider.get());
    injectStreamingPlayer(instance, streamingPlayerProvider.get());
    injectArtworksStream(instance, artworksStreamProvider.get());
    injectProcessingController(instance, processingControllerProvider.get());
    injectStreamingSourcesCache(instance, streamingSourcesCacheProvider.get());
    injectPodcastsSynchronizer(instance, podcastsSynchronizerProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectTrackingInterface(instance, trackingInterfaceProvider.get());
    injectStreamingSourcesSharing(instance, streamingSourcesSharingProvider.get());
    injectRatingPromptActionsStream(instance, ratingPromptActionsStreamProvider.get());
  }

  /**
   * Each static inject method writes one field directly, with no null check, so calling one alone
   * replaces just that field's earlier value.
   */
  public static void injectPodcastEpisode(PodcastPlayerInteractor instance,
      PodcastEpisode podcastEpisode) {
    instance.podcastEpisode = podcastEpisode;
  }

  /**
   * The listener is assigned like any other field; this class does not check that one was bound.
   */
  public static void injectListener(PodcastPlayerInteractor instance, Listener listener) {
    instance.listener = listener;
  }

  public static void injectStreamingPlayer(PodcastPlayerInteractor instance,
      StreamingPlayer streamingPlayer) {
    instance.streamingPlayer = streamingPlayer;
  }

  public static void injectArtworksStream(PodcastPlayerInteractor instance,
      ArtworksStream artworksStream) {
    instance.artworksStream = artworksStream;
  }

  public static void injectProcessingController(PodcastPlayerInteractor instance,
      StreamingProcessingController processingController) {
    instance.processingController = processingController;
  }

  public static void injectStreamingSourcesCache(PodcastPlayerInteractor instance,
      StreamingSourcesCache streamingSourcesCache) {
    instance.streamingSourcesCache = streamingSourcesCache;
  }

  public static void injectPodcastsSynchronizer(PodcastPlayerInteractor instance,
      PodcastsSynchronizer podcastsSynchronizer) {
    instance.podcastsSynchronizer = podcastsSynchronizer;
  }

  public static void injectViewModel(PodcastPlayerInteractor instance,
      PodcastPlayerMutableViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectTrackingInterface(PodcastPlayerInteractor instance,
      TrackingInterface trackingInterface) {
    instance.trackingInterface = trackingInterface;
  }

  public static void injectStreamingSourcesSharing(PodcastPlayerInteractor instance,
      StreamingSourcesSharing streamingSourcesSharing) {
    instance.streamingSourcesSharing = streamingSourcesSharing;
  }

  public static void injectRatingPromptActionsStream(PodcastPlayerInteractor instance,
      MutableRatingPromptActionsStream ratingPromptActionsStream) {
    // This is the last field set by injectMembers; after it, the interactor holds every injected
    // dependency.
    instance.ratingPromptActionsStream = ratingPromptActionsStream;
  }
}
