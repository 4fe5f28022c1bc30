/*
 * Fills the field-injected dependencies of a FavoritesInteractor that already exists, taking them
 * from seven providers. injectMembers resolves each provider and writes the value straight into
 * the interactor's fields through static setters, which can also be called one at a time. The
 * presenter is resolved twice: once for the base interactor's field through
 * Interactor_MembersInjector and once for FavoritesInteractor's own presenter field. The instance
 * must already be constructed, and these fields stay unset until injectMembers runs.
 */
package com.weltevan.streaming.modules.favorites;

import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavoritesInteractor_MembersInjector implements MembersInjector<FavoritesInteractor> {
  /**
   * This provider feeds two separate presenter fields, so it is called twice in each
   * injectMembers.
   */
  private final Provider<FavoritesInteractor.FavoritesPresenter> presenterProvider;

  /**
   * The two section providers have the same type and are told apart only by their position in the
   * constructor and in create().
   */
  private final Provider<FavoritesSection> podcastsSectionProvider;

  private final Provider<FavoritesSection> radioStationsSectionProvider;

  private final Provider<FavoritesViewModel> viewModelProvider;

  private final Provider<RadioStationsSynchronizer> radioStationsSynchronizerProvider;

  private final Provider<PodcastsSynchronizer> podcastsSynchronizerProvider;

  private final Provider<FavoritesInteractor.TrackingInterface> trackingInterfaceProvider;

  public FavoritesInteractor_MembersInjector(Provider<FavoritesInteractor.FavoritesPresenter> presenterProvider,
      Provider<FavoritesSection> podcastsSectionProvider,
      Provider<FavoritesSection> radioStationsSectionProvider,
      Provider<FavoritesViewModel> viewModelProvider,
      Provider<RadioStationsSynchronizer> radioStationsSynchronizerProvider,
      Provider<PodcastsSynchronizer> podcastsSynchronizerProvider,
      Provider<FavoritesInteractor.TrackingInterface> trackingInterfaceProvider) {
    this.presenterProvider = presenterProvider;
    this.podcastsSectionProvider = podcastsSectionProvider;
    this.radioStationsSectionProvider = radioStationsSectionProvider;
    this.viewModelProvider = viewModelProvider;
    this.radioStationsSynchronizerProvider = radioStationsSynchronizerProvider;
    this.podcastsSynchronizerProvider = podcastsSynchronizerProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
  }

  /**
   * Returns the injector as a MembersInjector. Several parameters share a type, so callers must
   * pass them in exactly this order or sections will be swapped without any error.
   */
  public static MembersInjector<FavoritesInteractor> create(
      Provider<FavoritesInteractor.FavoritesPresenter> presenterProvider,
      Provider<FavoritesSection> podcastsSectionProvider,
      Provider<FavoritesSection> radioStationsSectionProvider,
      Provider<FavoritesViewModel> viewModelProvider,
      Provider<RadioStationsSynchronizer> radioStationsSynchronizerProvider,
      Provider<PodcastsSynchronizer> podcastsSynchronizerProvider,
      Provider<FavoritesInteractor.TrackingInterface> trackingInterfaceProvider) {
    return new FavoritesInteractor_MembersInjector(presenterProvider, podcastsSectionProvider, radioStationsSectionProvider, viewModelProvider, radioStationsSynchronizerProvider, podcastsSynchronizerProvider, trackingInterfaceProvider);
  }

  @Override
  public void injectMembers(FavoritesInteractor instance) {
    // The base interactor's presenter is set first, so that state is in place before any of the
    // subclass fields below.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // A second presenterProvider.get() fills the subclass field, so if the provider returns a new
    // object per call, the two fields may hold different presenters.
    injectPresenter(instance, presenterProvider.get());
    injectPodcastsSection(instance, podcastsSectionProvider.get());
    injectRadioStationsSection(instance, radioStationsSectionProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    // The synchronizers and the tracking interface are assigned last. These are plain field
    // writes, so apart from the presenter order above, their sequence has no effect on the result.
    injectRadioStationsSynchronizer(instance, radioStationsSynchronizerProvider.get());
    injectPodcastsSynchronizer(instance, podcastsSynchronizerProvider.get());
    injectTrackingInterface(instance, trackingInterfaceProvider.get());
  }

  /**
   * Each static setter assigns the field directly, which requires the field to be visible within
   * this package. Nothing checks for null, so a null argument leaves the field null.
   */
  public static void injectPresenter(FavoritesInteractor instance, FavoritesInteractor.FavoritesPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectPodcastsSection(FavoritesInteractor instance,
      FavoritesSection podcastsSection) {
    instance.podcastsSection = podcastsSection;
  }

  public static void injectRadioStationsSection(FavoritesInteractor instance,
      FavoritesSection radioStationsSection) {
    instance.radioStationsSection = radioStationsSection;
  }

  public static void injectViewModel(FavoritesInteractor instance, FavoritesViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectRadioStationsSynchronizer(FavoritesInteractor instance,
      RadioStationsSynchronizer radioStationsSynchronizer) {
    instance.radioStationsSynchronizer = radioStationsSynchronizer;
  }

  public static void injectPodcastsSynchronizer(FavoritesInteractor instance,
      PodcastsSynchronizer podcastsSynchronizer) {
    instance.podcastsSynchronizer = podcastsSynchronizer;
  }

  public static void injectTrackingInterface(FavoritesInteractor instance,
      FavoritesInteractor.TrackingInterface trackingInterface) {
    instance.trackingInterface = trackingInterface;
  }
}
