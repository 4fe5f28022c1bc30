/*
 * Fills the injectable fields of a BrowseInteractor that has already been constructed, using eight
 * providers. injectMembers first sets the presenter through the base Interactor injector. It then
 * assigns the context, presenter, view model, tracking interface, search input stream and three
 * synchronizers in that order, each through a static helper that writes one field directly. The
 * helpers use plain field access, so these fields must not be private, and injection must finish
 * before the interactor reads them.
 */
package com.weltevan.streaming.modules.browse;

import android.content.Context;

import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer;
import com.weltevan.streaming.modules.search.common.SearchInputStream;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrowseInteractor_MembersInjector implements MembersInjector<BrowseInteractor> {
  /**
   * This provider feeds two presenter assignments in injectMembers: the base Interactor's
   * presenter and the one set by injectPresenter below.
   */
  private final Provider<BrowseInteractor.BrowsePresenter> presenterProvider;

  private final Provider<Context> contextProvider;

  private final Provider<BrowseViewModel> viewModelProvider;

  private final Provider<BrowseInteractor.TrackingInterface> trackingInterfaceProvider;

  private final Provider<SearchInputStream> searchInputStreamProvider;

  private final Provider<RadioStationsSynchronizer> radioStationsSynchronizerProvider;

  private final Provider<PodcastsSynchronizer> podcastsSynchronizerProvider;

  private final Provider<PodcastEpisodesSynchronizer> podcastEpisodesSynchronizerProvider;

  public BrowseInteractor_MembersInjector(
      Provider<BrowseInteractor.BrowsePresenter> presenterProvider,
      Provider<Context> contextProvider,
      Provider<BrowseViewModel> viewModelProvider,
      Provider<BrowseInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<SearchInputStream> searchInputStreamProvider,
      Provider<RadioStationsSynchronizer> radioStationsSynchronizerProvider,
      Provider<PodcastsSynchronizer> podcastsSynchronizerProvider,
      Provider<PodcastEpisodesSynchronizer> podcastEpisodesSynchronizerProvider) {
    this.presenterProvider = presenterProvider;
    this.contextProvider = contextProvider;
    this.viewModelProvider = viewModelProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
    this.searchInputStreamProvider = searchInputStreamProvider;
    this.radioStationsSynchronizerProvider = radioStationsSynchronizerProvider;
    this.podcastsSynchronizerProvider = podcastsSynchronizerProvider;
    this.podcastEpisodesSynchronizerProvider = podcastEpisodesSynchronizerProvider;
  }

  /**
   * Returns the injector typed only as MembersInjector. The providers are stored as given, and
   * none is resolved until injectMembers runs.
   */
  public static MembersInjector<BrowseInteractor> create(
      Provider<BrowseInteractor.BrowsePresenter> presenterProvider,
      Provider<Context> contextProvider,
      Provider<BrowseViewModel> viewModelProvider,
      Provider<BrowseInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<SearchInputStream> searchInputStreamProvider,
      Provider<RadioStationsSynchronizer> radioStationsSynchronizerProvider,
      Provider<PodcastsSynchronizer> podcastsSynchronizerProvider,
      Provider<PodcastEpisodesSynchronizer> podcastEpisodesSynchronizerProvider) {
    return new BrowseInteractor_MembersInjector(
        presenterProvider,
        contextProvider,
        viewModelProvider,
        trackingInterfaceProvider,
        searchInputStreamProvider,
        radioStationsSynchronizerProvider,
        podcastsSynchronizerProvider,
        podcastEpisodesSynchronizerProvider);
  }

  @Override
  public void injectMembers(BrowseInteractor instance) {
    // Sets the presenter declared on the base Interactor type. The presenter field reached by this
    // class's own injectPresenter is filled by a separate get() two lines below.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectContext(instance, contextProvider.get());
    // This is a second request to the same provider. With a scoped provider both presenter
    // assignments receive one object; with an unscoped one they can differ.
    injectPresenter(instance, presenterProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectTrackingInterface(instance, trackingInterfaceProvider.get());
    injectSearchInputStream(instance, searchInputStreamProvider.get());
    // The synchronizers are resolved last, each on its own. If any provider throws, the fields
    // already set stay in place and the later ones remain unassigned.
    injectRadioStationsSynchronizer(instance, radioStationsSynchronizerProvider.get());
    injectPodcastsSynchronizer(instance, podcastsSynchronizerProvider.get());
    injectPodcastEpisodesSynchronizer(instance, podcastEpisodesSynchronizerProvider.get());
  }

  /**
   * Each static helper writes its field without a null check, so passing null leaves the field
   * null. A helper can also be called on its own to set a single dependency without building the
   * injector.
   */
  public static void injectContext(BrowseInteractor instance, Context context) {
    instance.context = context;
  }

  /**
   * Assigns the field reached as instance.presenter. injectMembers also calls the base
   * Interactor's injectPresenter with a separate presenter from the provider.
   */
  public static void injectPresenter(BrowseInteractor instance, BrowseInteractor.BrowsePresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectViewModel(BrowseInteractor instance, BrowseViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectTrackingInterface(BrowseInteractor instance,
      BrowseInteractor.TrackingInterface trackingInterface) {
    instance.trackingInterface = trackingInterface;
  }

  public static void injectSearchInputStream(BrowseInteractor instance,
      SearchInputStream searchInputStream) {
    instance.searchInputStream = searchInputStream;
  }

  public static void injectRadioStationsSynchronizer(BrowseInteractor instance,
      RadioStationsSynchronizer radioStationsSynchronizer) {
    instance.radioStationsSynchronizer = radioStationsSynchronizer;
  }

  public static void injectPodcastsSynchronizer(BrowseInteractor instance,
      PodcastsSynchronizer podcastsSynchronizer) {
    instance.podcastsSynchronizer = podcastsSynchronizer;
  }

  /**
   * This is the last field injectMembers sets, so once it is assigned, every field in this
   * injector has been filled.
   */
  public static void injectPodcastEpisodesSynchronizer(BrowseInteractor instance,
      PodcastEpisodesSynchronizer podcastEpisodesSynchronizer) {
    instance.podcastEpisodesSynchronizer = podcastEpisodesSynchronizer;
  }
}
