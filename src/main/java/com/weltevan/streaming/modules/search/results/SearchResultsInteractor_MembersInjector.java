/*
 * Fills the seven injectable fields of a SearchResultsInteractor from seven providers held since
 * construction. injectMembers reads each provider once per field, in a fixed order, and writes the
 * value straight into the interactor through a static setter; those setters can also be called
 * alone to set a single field. The presenter is written twice, once into the slot of the base
 * Interactor through the library injector, then into the subclass's own presenter field. Values
 * are not null-checked here, so a provider returning null leaves that field null.
 */
package com.weltevan.streaming.modules.search.results;

import com.weltevan.streaming.bl.search.SourcesSearchController;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchResultsInteractor_MembersInjector implements MembersInjector<SearchResultsInteractor> {
  /**
   * One provider per interactor field; none is read at construction, so values are fetched only
   * when an interactor is injected.
   */
  private final Provider<SearchResultsInteractor.SearchResultsPresenter> presenterProvider;

  private final Provider<SearchTarget> targetProvider;

  private final Provider<SourcesSearchController> sourcesSearchControllerProvider;

  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  private final Provider<SearchResultsViewModel> viewModelProvider;

  private final Provider<SearchResultsInteractor.TrackingInterface> trackingInterfaceProvider;

  private final Provider<SearchResultsInteractor.Listener> listenerProvider;

  public SearchResultsInteractor_MembersInjector(
      Provider<SearchResultsInteractor.SearchResultsPresenter> presenterProvider,
      Provider<SearchTarget> targetProvider,
      Provider<SourcesSearchController> sourcesSearchControllerProvider,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<SearchResultsViewModel> viewModelProvider,
      Provider<SearchResultsInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<SearchResultsInteractor.Listener> listenerProvider) {
    this.presenterProvider = presenterProvider;
    this.targetProvider = targetProvider;
    this.sourcesSearchControllerProvider = sourcesSearchControllerProvider;
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
    this.viewModelProvider = viewModelProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
    this.listenerProvider = listenerProvider;
  }

  /**
   * Same as calling the constructor, but typed as MembersInjector so callers depend only on
   * injectMembers.
   */
  public static MembersInjector<SearchResultsInteractor> create(
      Provider<SearchResultsInteractor.SearchResultsPresenter> presenterProvider,
      Provider<SearchTarget> targetProvider,
      Provider<SourcesSearchController> sourcesSearchControllerProvider,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<SearchResultsViewModel> viewModelProvider,
      Provider<SearchResultsInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<SearchResultsInteractor.Listener> listenerProvider) {
    return new SearchResultsInteractor_MembersInjector(presenterProvider, targetProvider, sourcesSearchControllerProvider, streamingSourcesCacheProvider, viewModelProvider, trackingInterfaceProvider, listenerProvider);
  }

  @Override
  public void injectMembers(SearchResultsInteractor instance) {
    // Fills the presenter held by the base Interactor class; the next line fills the field
    // declared on SearchResultsInteractor, with its own separate provider call.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectPresenter(instance, presenterProvider.get());
    // The remaining fields follow in declaration order; none depends on another being set first,
    // since each setter only assigns one field.
    injectTarget(instance, targetProvider.get());
    injectSourcesSearchController(instance, sourcesSearchControllerProvider.get());
    injectStreamingSourcesCache(instance, streamingSourcesCacheProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectTrackingInterface(instance, trackingInterfaceProvider.get());
    injectListener(instance, listenerProvider.get());
  }

  /**
   * Writes directly to the field, which must therefore be visible within this package; the value
   * is stored without any check.
   */
  public static void injectPresenter(SearchResultsInteractor instance,
      SearchResultsInteractor.SearchResultsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectTarget(SearchResultsInteractor instance, SearchTarget target) {
    instance.target = target;
  }

  public static void injectSourcesSearchController(SearchResultsInteractor instance,
      SourcesSearchController sourcesSearchController) {
    instance.sourcesSearchController = sourcesSearchController;
  }

  public static void injectStreamingSourcesCache(SearchResultsInteractor instance,
      StreamingSourcesCache streamingSourcesCache) {
    instance.streamingSourcesCache = streamingSourcesCache;
  }

  public static void injectViewModel(SearchResultsInteractor instance,
      SearchResultsViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectTrackingInterface(SearchResultsInteractor instance,
      SearchResultsInteractor.TrackingInterface trackingInterface) {
    instance.trackingInterface = trackingInterface;
  }

  public static void injectListener(SearchResultsInteractor instance, SearchResultsInteractor.Listener listener) {
    instance.listener = listener;
  }
}
