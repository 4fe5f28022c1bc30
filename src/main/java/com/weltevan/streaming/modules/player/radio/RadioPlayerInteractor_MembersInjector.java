/*
 * Fills the dependency fields of a RadioPlayerInteractor from twelve javax.inject Providers, as a
 * Dagger MembersInjector. The static create method only forwards to the constructor, which stores
 * the providers. injectMembers then calls get on each provider and passes the result to a setter
 * that writes one field. The presenter is written through the Interactor and BasePlayerInteractor
 * injectors rather than a setter of this class, and it is written before any radio-specific field.
 */
package com.weltevan.streaming.modules.player.radio;

import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.sharing.StreamingSourcesSharing;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.bl.sources.model.RadioStation;
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer;
import com.weltevan.streaming.modules.player.base.BasePlayerInteractor_MembersInjector;
import com.weltevan.streaming.modules.player.radio.RadioPlayerInteractor.Listener;
import com.weltevan.streaming.modules.player.radio.RadioPlayerInteractor.RadioPlayerPresenter;
import com.weltevan.streaming.modules.player.radio.RadioPlayerInteractor.TrackingInterface;
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state besides the providers, so one injector can fill many interactors. Each
 * injectMembers call asks every provider again, so the objects handed out depend on how each
 * provider is scoped.
 */
public final class RadioPlayerInteractor_MembersInjector implements MembersInjector<RadioPlayerInteractor> {
  /**
   * Queried twice per injectMembers call, once for each of the two presenter fields set by the
   * parent-class injectors.
   */
  private final Provider<RadioPlayerPresenter> presenterProvider;

  private final Provider<RadioStation> radioStationProvider;

  private final Provider<Listener> listenerProvider;

  private final Provider<StreamingPlayer> streamingPlayerProvider;

  private final Provider<ArtworksStream> artworksStreamProvider;

  private final Provider<StreamingProcessingController> processingControllerProvider;

  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  private final Provider<RadioStationsSynchronizer> radioStationsSynchronizerProvider;

  private final Provider<RadioPlayerMutableViewModel> viewModelProvider;

  private final Provider<TrackingInterface> trackingInterfaceProvider;

  private final Provider<StreamingSourcesSharing> streamingSourcesSharingProvider;

  private final Provider<MutableRatingPromptActionsStream> ratingPromptActionsStreamProvider;

  public RadioPlayerInteractor_MembersInjector(
      Provider<RadioPlayerPresenter> presenterProvider, Provider<RadioStation> radioStationProvider,
      Provider<Listener> listenerProvider, Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<ArtworksStream> artworksStreamProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<RadioStationsSynchronizer> radioStationsSynchronizerProvider,
      Provider<RadioPlayerMutableViewModel> viewModelProvider,
      Provider<TrackingInterface> trackingInterfaceProvider,
      Provider<StreamingSourcesSharing> streamingSourcesSharingProvider,
      Provider<MutableRatingPromptActionsStream> ratingPromptActionsStreamProvider) {
    // Providers are stored without null checks, so a null provider only fails later, when
    // injectMembers calls get on it.
    this.presenterProvider = presenterProvider;
    this.radioStationProvider = radioStationProvider;
    this.listenerProvider = listenerProvider;
    this.streamingPlayerProvider = streamingPlayerProvider;
    this.artworksStreamProvider = artworksStreamProvider;
    this.processingControllerProvider = processingControllerProvider;
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
    this.radioStationsSynchronizerProvider = radioStationsSynchronizerProvider;
    this.viewModelProvider = viewModelProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
    this.streamingSourcesSharingProvider = streamingSourcesSharingProvider;
    this.ratingPromptActionsStreamProvider = ratingPromptActionsStreamProvider;
  }

  /**
   * Adds nothing beyond the constructor call; the arguments are passed on in the same order.
   */
  public static MembersInjector<RadioPlayerInteractor> create(
      Provider<RadioPlayerPresenter> presenterProvider,
      Provider<RadioStation> radioStationProvider, Provider<Listener> listenerProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<ArtworksStream> artworksStreamProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<RadioStationsSynchronizer> radioStationsSynchronizerProvider,
      Provider<RadioPlayerMutableViewModel> viewModelProvider,
      Provider<TrackingInterface> trackingInterfaceProvider,
      Provider<StreamingSourcesSharing> streamingSourcesSharingProvider,
      Provider<MutableRatingPromptActionsStream> ratingPromptActionsStreamProvider) {
    return new RadioPlayerInteractor_MembersInjector(presenterProvider, radioStationProvider, listenerProvider, streamingPlayerProvider, artworksStreamProvider, processingControllerProvider, streamingSourcesCacheProvider, radioStationsSynchronizerProvider, viewModelProvider, trackingInterfaceProvider, streamingSourcesSharingProvider, ratingPromptActionsStreamProvider);
  }

  @Override
  public void injectMembers(RadioPlayerInteractor instance) {
    // get is called separately for each of the two presenter writes, so each field holds whatever
    // its own call returned. A provider that builds a new object per call would give the two
    // fields different presenters.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    BasePlayerInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // The remaining fields are written in declaration order, with one get call each. If a provider
    // throws, the sequence stops there and every later field keeps its previous value.
    injectRadioStation(instance, radioStationProvider.get());
    injectListener(instance, listenerProvider.get());
    injectStreamingPlayer(instance, streamingPlayerProvider.get());
    injectArtworksStream(instance, artworksStreamProvider.get());
    injectProcessingController(instance, processingControllerProvider.get());
    injectStreamingSourcesCache(instance, streamingSourcesCacheProvider.get());
    injectRadioStationsSynchronizer(instance, radioStationsSynchronizerProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectTrackingInterface(instance, trackingInterfaceProvider.get());
    injectStreamingSourcesSharing(instance, streamingSourcesSharingProvider.get());
    injectRatingPromptActionsStream(instance, ratingPromptActionsStreamProvider.get());
  }

  /**
   * Each static setter writes one field directly and does no null check. This lets a caller inject
   * a single dependency without building a full injector. The fields it writes must be visible
   * from this package.
   */
  public static void injectRadioStation(RadioPlayerInteractor instance,
      RadioStation radioStation) {
    instance.radioStation = radioStation;
  }

  public static void injectListener(RadioPlayerInteractor instance, Listener listener) {
    instance.listener = listener;
  }

  public static void injectStreamingPlayer(RadioPlayerInteractor instance,
      StreamingPlayer streamingPlayer) {
    instance.streamingPlayer = streamingPlayer;
  }

  public static void injectArtworksStream(RadioPlayerInteractor instance,
      ArtworksStream artworksStream) {
    instance.artworksStream = artworksStream;
  }

  public static void injectProcessingController(RadioPlayerInteractor instance,
      StreamingProcessingController processingController) {
    instance.processingController = processingController;
  }

  public static void injectStreamingSourcesCache(RadioPlayerInteractor instance,
      StreamingSourcesCache streamingSourcesCache) {
    instance.streamingSourcesCache = streamingSourcesCache;
  }

  public static void injectRadioStationsSynchronizer(RadioPlayerInteractor instance,
      RadioStationsSynchronizer radioStationsSynchronizer) {
    instance.radioStationsSynchronizer = radioStationsSynchronizer;
  }

  public static void injectViewModel(RadioPlayerInteractor instance,
      RadioPlayerMutableViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectTrackingInterface(RadioPlayerInteractor instance,
      TrackingInterface trackingInterface) {
    instance.trackingInterface = trackingInterface;
  }

  public static void injectStreamingSourcesSharing(RadioPlayerInteractor instance,
      StreamingSourcesSharing streamingSourcesSharing) {
    instance.streamingSourcesSharing = streamingSourcesSharing;
  }

  /**
   * This is the last field that injectMembers writes, so once it is set, every field this injector
   * handles has been assigned.
   */
  public static void injectRatingPromptActionsStream(RadioPlayerInteractor instance,
      MutableRatingPromptActionsStream ratingPromptActionsStream) {
    instance.ratingPromptActionsStream = ratingPromptActionsStream;
  }
}
