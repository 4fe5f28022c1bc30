/*
 * Fills the dependency fields of a TuningInteractor that has already been constructed.
 * injectMembers resolves each provider once and writes the value into the matching field, starting
 * with the presenter field inherited through Interactor_MembersInjector. The ten providers are
 * captured at construction and not touched until injectMembers runs, so creating the injector
 * creates no dependencies. Each static inject method sets one field and can also be called on its
 * own, which lets a component set fields without a MembersInjector instance. Nothing here checks
 * for null, so a provider that returns null leaves that field null.
 */
package com.weltevan.streaming.modules.tuning.tuning;

import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.profiles.ProfilesService;
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TuningInteractor_MembersInjector implements MembersInjector<TuningInteractor> {
  private final Provider<TuningInteractor.TuningPresenter> presenterProvider;

  private final Provider<TuningInteractor.Listener> listenerProvider;

  private final Provider<TuningMutableViewModel> viewModelProvider;

  private final Provider<ArtworksStream> artworksStreamProvider;

  private final Provider<StreamingProcessingController> processingControllerProvider;

  private final Provider<ProfilesService> profilesServiceProvider;

  private final Provider<TuningInteractor.TrackingInterface> trackingInterfaceProvider;

  private final Provider<MutableRatingPromptActionsStream> ratingPromptActionsStreamProvider;

  private final Provider<StreamingPlayer> streamingPlayerProvider;

  /**
   * Despite its name, this field holds a Provider of TuningInteractor.HintStateProvider, and the
   * value it yields is written to the interactor field of the same name.
   */
  private final Provider<TuningInteractor.HintStateProvider> hintStateProvider;

  /**
   * Only stores the providers; the argument order must match create, which forwards them one for
   * one.
   */
  public TuningInteractor_MembersInjector(
      Provider<TuningInteractor.TuningPresenter> presenterProvider,
      Provider<TuningInteractor.Listener> listenerProvider,
      Provider<TuningMutableViewModel> viewModelProvider,
      Provider<ArtworksStream> artworksStreamProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<ProfilesService> profilesServiceProvider,
      Provider<TuningInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<MutableRatingPromptActionsStream> ratingPromptActionsStreamProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<TuningInteractor.HintStateProvider> hintStateProvider) {
    this.presenterProvider = presenterProvider;
    this.listenerProvider = listenerProvider;
    this.viewModelProvider = viewModelProvider;
    this.artworksStreamProvider = artworksStreamProvider;
    this.processingControllerProvider = processingControllerProvider;
    this.profilesServiceProvider = profilesServiceProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
    this.ratingPromptActionsStreamProvider = ratingPromptActionsStreamProvider;
    this.streamingPlayerProvider = streamingPlayerProvider;
    this.hintStateProvider = hintStateProvider;
  }

  /**
   * Returns the injector typed as MembersInjector, so callers depend only on injectMembers and not
   * on this class.
   */
  public static MembersInjector<TuningInteractor> create(
      Provider<TuningInteractor.TuningPresenter> presenterProvider,
      Provider<TuningInteractor.Listener> listenerProvider,
      Provider<TuningMutableViewModel> viewModelProvider,
      Provider<ArtworksStream> artworksStreamProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<ProfilesService> profilesServiceProvider,
      Provider<TuningInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<MutableRatingPromptActionsStream> ratingPromptActionsStreamProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<TuningInteractor.HintStateProvider> hintStateProvider) {
    return new TuningInteractor_MembersInjector(presenterProvider, listenerProvider, viewModelProvider, artworksStreamProvider, processingControllerProvider, profilesServiceProvider, trackingInterfaceProvider, ratingPromptActionsStreamProvider, streamingPlayerProvider, hintStateProvider);
  }

  /**
   * Must run after construction because it writes into an existing instance; the calls follow the
   * constructor's parameter order, and none of them depends on an earlier one.
   */
  @Override
  public void injectMembers(TuningInteractor instance) {
    // Writes the presenter into the field declared by the base Interactor type, through that
    // type's own injector, before the subclass field is set.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // A second get call fills TuningInteractor's own presenter field, so the two fields hold the
    // same object only if the provider returns the same instance each time.
    injectPresenter(instance, presenterProvider.get());
    injectListener(instance, listenerProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectArtworksStream(instance, artworksStreamProvider.get());
    injectProcessingController(instance, processingControllerProvider.get());
    injectProfilesService(instance, profilesServiceProvider.get());
    injectTrackingInterface(instance, trackingInterfaceProvider.get());
    injectRatingPromptActionsStream(instance, ratingPromptActionsStreamProvider.get());
    injectStreamingPlayer(instance, streamingPlayerProvider.get());
    injectHintStateProvider(instance, hintStateProvider.get());
  }

  /**
   * Assigns directly to the field, which therefore has to be visible from this package; no check
   * is made on the value.
   */
  public static void injectPresenter(TuningInteractor instance,
      TuningInteractor.TuningPresenter presenter) {
    instance.presenter = presenter;
  }

  /**
   * Like the other static setters, this overwrites any value already in the field, so calling
   * injectMembers twice replaces every field with fresh provider results.
   */
  public static void injectListener(TuningInteractor instance,
      TuningInteractor.Listener listener) {
    instance.listener = listener;
  }

  public static void injectViewModel(TuningInteractor instance,
      TuningMutableViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectArtworksStream(TuningInteractor instance,
      ArtworksStream artworksStream) {
    instance.artworksStream = artworksStream;
  }

  public static void injectProcessingController(TuningInteractor instance,
      StreamingProcessingController processingController) {
    instance.processingController = processingController;
  }

  public static void injectProfilesService(TuningInteractor instance,
      ProfilesService profilesService) {
    instance.profilesService = profilesService;
  }

  public static void injectTrackingInterface(TuningInteractor instance,
      TuningInteractor.TrackingInterface trackingInterface) {
    instance.trackingInterface = trackingInterface;
  }

  public static void injectRatingPromptActionsStream(TuningInteractor instance,
      MutableRatingPromptActionsStream ratingPromptActionsStream) {
    instance.ratingPromptActionsStream = ratingPromptActionsStream;
  }

  public static void injectStreamingPlayer(TuningInteractor instance,
      StreamingPlayer streamingPlayer) {
    instance.streamingPlayer = streamingPlayer;
  }

  public static void injectHintStateProvider(TuningInteractor instance,
      TuningInteractor.HintStateProvider hintStateProvider) {
    instance.hintStateProvider = hintStateProvider;
  }
}
