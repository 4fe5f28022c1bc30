/*
 * Fills the fields of an already constructed TodayInteractor: its presenter, the radio station and
 * podcast synchronizers, both TodaySection values, the view model and the tracking interface.
 * injectMembers resolves each provider and hands the value to a static setter that writes one
 * field directly, so those fields must be reachable from this package. The static setters can also
 * be called one at a time. Until injectMembers runs, the interactor's fields remain unset.
 */
package com.weltevan.streaming.modules.today;

import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TodayInteractor_MembersInjector implements MembersInjector<TodayInteractor> {
  /**
   * Providers are kept unresolved, and each injectMembers call asks them for a value again.
   */
  private final Provider<TodayInteractor.TodayPresenter> presenterProvider;

  private final Provider<RadioStationsSynchronizer> radioStationsSynchronizerProvider;

  private final Provider<PodcastsSynchronizer> podcastsSynchronizerProvider;

  /**
   * The two section providers share one type, so swapping the radio stations and podcasts
   * arguments in the constructor or in create would put the sections in the wrong fields with no
   * compile error.
   */
  private final Provider<TodaySection> radioStationsSectionProvider;

  private final Provider<TodaySection> podcastsSectionProvider;

  private final Provider<TodayViewModel> viewModelProvider;

  private final Provider<TodayInteractor.TrackingInterface> trackingInterfaceProvider;

  public TodayInteractor_MembersInjector(Provider<TodayInteractor.TodayPresenter> presenterProvider,
      Provider<RadioStationsSynchronizer> radioStationsSynchronizerProvider,
      Provider<PodcastsSynchronizer> podcastsSynchronizerProvider,
      Provider<TodaySection> radioStationsSectionProvider,
      Provider<TodaySection> podcastsSectionProvider,
      Provider<TodayViewModel> viewModelProvider,
      Provider<TodayInteractor.TrackingInterface> trackingInterfaceProvider) {
    this.presenterProvider = presenterProvider;
    this.radioStationsSynchronizerProvider = radioStationsSynchronizerProvider;
    this.podcastsSynchronizerProvider = podcastsSynchronizerProvider;
    this.radioStationsSectionProvider = radioStationsSectionProvider;
    this.podcastsSectionProvider = podcastsSectionProvider;
    this.viewModelProvider = viewModelProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
  }

  /**
   * Returns the injector typed as MembersInjector, so callers depend only on that interface.
   */
  public static MembersInjector<TodayInteractor> create(
      Provider<TodayInteractor.TodayPresenter> presenterProvider,
      Provider<RadioStationsSynchronizer> radioStationsSynchronizerProvider,
      Provider<PodcastsSynchronizer> podcastsSynchronizerProvider,
      Provider<TodaySection> radioStationsSectionProvider,
      Provider<TodaySection> podcastsSectionProvider,
      Provider<TodayViewModel> viewModelProvider,
      Provider<TodayInteractor.TrackingInterface> trackingInterfaceProvider) {
    return new TodayInteractor_MembersInjector(presenterProvider, radioStationsSynchronizerProvider, podcastsSynchronizerProvider, radioStationsSectionProvider, podcastsSectionProvider, viewModelProvider, trackingInterfaceProvider);
  }

  @Override
  public void injectMembers(TodayInteractor instance) {
    // Sets the presenter held by the base Interactor class through Interactor_MembersInjector, and
    // the next line sets TodayInteractor's own presenter field. Each line calls
    // presenterProvider.get() separately, so both fields hold the same object only if that
    // provider returns the same one both times.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectPresenter(instance, presenterProvider.get());
    // The remaining fields are written in the order of the providers. Each setter only assigns its
    // own field, so none of them needs another field to be set first.
    injectRadioStationsSynchronizer(instance, radioStationsSynchronizerProvider.get());
    injectPodcastsSynchronizer(instance, podcastsSynchronizerProvider.get());
    injectRadioStationsSection(instance, radioStationsSectionProvider.get());
    injectPodcastsSection(instance, podcastsSectionProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectTrackingInterface(instance, trackingInterfaceProvider.get());
  }

  public static void injectPresenter(TodayInteractor instance, TodayInteractor.TodayPresenter presenter) {
    // This is a plain field assignment with no null check, so a null presenter is stored as it is.
    instance.presenter = presenter;
  }

  public static void injectRadioStationsSynchronizer(TodayInteractor instance,
      RadioStationsSynchronizer radioStationsSynchronizer) {
    instance.radioStationsSynchronizer = radioStationsSynchronizer;
  }

  public static void injectPodcastsSynchronizer(TodayInteractor instance,
      PodcastsSynchronizer podcastsSynchronizer) {
    instance.podcastsSynchronizer = podcastsSynchronizer;
  }

  public static void injectRadioStationsSection(TodayInteractor instance,
      TodaySection radioStationsSection) {
    instance.radioStationsSection = radioStationsSection;
  }

  public static void injectPodcastsSection(TodayInteractor instance,
      TodaySection podcastsSection) {
    instance.podcastsSection = podcastsSection;
  }

  public static void injectViewModel(TodayInteractor instance, TodayViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectTrackingInterface(TodayInteractor instance,
      TodayInteractor.TrackingInterface trackingInterface) {
    instance.trackingInterface = trackingInterface;
  }
}
