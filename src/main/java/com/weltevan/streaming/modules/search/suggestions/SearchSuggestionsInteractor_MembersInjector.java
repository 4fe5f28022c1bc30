/*
 * Fills the dependency fields of an existing SearchSuggestionsInteractor from seven providers.
 * injectMembers calls each provider once per field and assigns the results in a fixed order,
 * starting with the presenter. The public static inject methods each set one field.
 * DaggerSearchSuggestionsBuilder_Component calls those static methods directly with its own values
 * instead of creating this class. These direct assignments need the interactor's fields to be
 * accessible from this package, so they cannot be private.
 */
package com.weltevan.streaming.modules.search.suggestions;

import com.weltevan.streaming.bl.search.SearchSuggestionsController;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.modules.search.common.SearchInputStream;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchSuggestionsInteractor_MembersInjector implements MembersInjector<SearchSuggestionsInteractor> {
  /**
   * Read twice per injection; if the provider does not cache, the inherited presenter and the
   * subclass presenter can end up as two different objects.
   */
  private final Provider<SearchSuggestionsInteractor.SearchSuggestionsPresenter> presenterProvider;

  private final Provider<SearchInputStream> searchInputStreamProvider;

  private final Provider<SearchSuggestionsController> searchSuggestionsControllerProvider;

  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  private final Provider<SearchSuggestionsMutableViewModel> viewModelProvider;

  private final Provider<SearchSuggestionsInteractor.TrackingInterface> trackingInterfaceProvider;

  private final Provider<SearchSuggestionsInteractor.Listener> listenerProvider;

  /**
   * Stores the providers without calling them, so no dependency is resolved until injectMembers
   * runs.
   */
  public SearchSuggestionsInteractor_MembersInjector(
      Provider<SearchSuggestionsInteractor.SearchSuggestionsPresenter> presenterProvider,
      Provider<SearchInputStream> searchInputStreamProvider,
      Provider<SearchSuggestionsController> searchSuggestionsControllerProvider,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<SearchSuggestionsMutableViewModel> viewModelProvider,
      Provider<SearchSuggestionsInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<SearchSuggestionsInteractor.Listener> listenerProvider) {
    this.presenterProvider = presenterProvider;
    this.searchInputStreamProvider = searchInputStreamProvider;
    this.searchSuggestionsControllerProvider = searchSuggestionsControllerProvider;
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
    this.viewModelProvider = viewModelProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
    this.listenerProvider = listenerProvider;
  }

  /**
   * Same as the constructor, but returns the MembersInjector interface type.
   */
  public static MembersInjector<SearchSuggestionsInteractor> create(
      Provider<SearchSuggestionsInteractor.SearchSuggestionsPresenter> presenterProvider,
      Provider<SearchInputStream> searchInputStreamProvider,
      Provider<SearchSuggestionsController> searchSuggestionsControllerProvider,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<SearchSuggestionsMutableViewModel> viewModelProvider,
      Provider<SearchSuggestionsInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<SearchSuggestionsInteractor.Listener> listenerProvider) {
    return new SearchSuggestionsInteractor_MembersInjector(presenterProvider, searchInputStreamProvider, searchSuggestionsControllerProvider, streamingSourcesCacheProvider, viewModelProvider, trackingInterfaceProvider, listenerProvider);
  }

  /**
   * Assigns no null checks of its own, so a provider that returns null leaves the matching field
   * null.
   */
  @Override
  public void injectMembers(SearchSuggestionsInteractor instance) {
    // Fills the presenter field inherited from the library's base Interactor before the subclass's
    // own presenter field.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // Calls presenterProvider.get() a second time instead of reusing the first value.
    injectPresenter(instance, presenterProvider.get());
    injectSearchInputStream(instance, searchInputStreamProvider.get());
    injectSearchSuggestionsController(instance, searchSuggestionsControllerProvider.get());
    injectStreamingSourcesCache(instance, streamingSourcesCacheProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectTrackingInterface(instance, trackingInterfaceProvider.get());
    injectListener(instance, listenerProvider.get());
  }

  public static void injectPresenter(SearchSuggestionsInteractor instance,
      SearchSuggestionsInteractor.SearchSuggestionsPresenter presenter) {
    // Writes the field directly without checking for null and overwrites any earlier value.
    instance.presenter = presenter;
  }

  public static void injectSearchInputStream(SearchSuggestionsInteractor instance,
      SearchInputStream searchInputStream) {
    instance.searchInputStream = searchInputStream;
  }

  public static void injectSearchSuggestionsController(SearchSuggestionsInteractor instance,
      SearchSuggestionsController searchSuggestionsController) {
    instance.searchSuggestionsController = searchSuggestionsController;
  }

  public static void injectStreamingSourcesCache(SearchSuggestionsInteractor instance,
      StreamingSourcesCache streamingSourcesCache) {
    instance.streamingSourcesCache = streamingSourcesCache;
  }

  public static void injectViewModel(SearchSuggestionsInteractor instance,
      SearchSuggestionsMutableViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectTrackingInterface(SearchSuggestionsInteractor instance,
      SearchSuggestionsInteractor.TrackingInterface trackingInterface) {
    instance.trackingInterface = trackingInterface;
  }

  public static void injectListener(SearchSuggestionsInteractor instance,
      SearchSuggestionsInteractor.Listener listener) {
    // Like the other static setters, this can be called alone to replace one dependency without
    // touching the rest.
    instance.listener = listener;
  }
}
