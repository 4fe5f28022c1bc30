/*
 * Fills the fields of an existing search-results interactor from six providers. injectMembers()
 * pulls each value and assigns it through a static setter. The static setters are also called one
 * by one by the component, which supplies values directly instead of through this injector's
 * providers.
 */
package com.weltevan.streaming.modules.search.all_results;

import com.weltevan.streaming.bl.search.SourcesPagingLoader;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SearchAllResultsInteractor_MembersInjector implements MembersInjector<SearchAllResultsInteractor> {
  private final Provider<SearchAllResultsInteractor.SearchAllResultsPresenter> presenterProvider;

  // One provider feeds both loader fields, but get() is called separately for each, so the two
  // fields hold the same object only if the provider returns the same instance both times.
  private final Provider<SourcesPagingLoader> loaderAndSourcesPagingLoaderProvider;

  private final Provider<SearchAllResultsViewModel> viewModelProvider;

  private final Provider<SearchAllResultsInteractor.TrackingInterface> trackingInterfaceProvider;

  // A null from this provider is assigned as is, because no null check is made here.
  private final Provider<SearchAllResultsInteractor.Listener> listenerProvider;

  public SearchAllResultsInteractor_MembersInjector(
      Provider<SearchAllResultsInteractor.SearchAllResultsPresenter> presenterProvider,
      Provider<SourcesPagingLoader> loaderAndSourcesPagingLoaderProvider,
      Provider<SearchAllResultsViewModel> viewModelProvider,
      Provider<SearchAllResultsInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<SearchAllResultsInteractor.Listener> listenerProvider) {
    this.presenterProvider = presenterProvider;
    this.loaderAndSourcesPagingLoaderProvider = loaderAndSourcesPagingLoaderProvider;
    this.viewModelProvider = viewModelProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
    this.listenerProvider = listenerProvider;
  }

  public static MembersInjector<SearchAllResultsInteractor> create(
      Provider<SearchAllResultsInteractor.SearchAllResultsPresenter> presenterProvider,
      Provider<SourcesPagingLoader> loaderAndSourcesPagingLoaderProvider,
      Provider<SearchAllResultsViewModel> viewModelProvider,
      Provider<SearchAllResultsInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<SearchAllResultsInteractor.Listener> listenerProvider) {
    return new SearchAllResultsInteractor_MembersInjector(presenterProvider, loaderAndSourcesPagingLoaderProvider, viewModelProvider, trackingInterfaceProvider, listenerProvider);
  }

  // Assigns the fields in a fixed order with no rollback. If a provider throws partway through,
  // the fields before it are already set and the rest keep their old values.
  @Override
  public void injectMembers(SearchAllResultsInteractor instance) {
    // The presenter goes first into the base Interactor field and then into the subclass field.
    // Each uses its own get() call, so a non-caching provider would put two different presenters
    // in place.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectSourcesPagingLoader(instance, loaderAndSourcesPagingLoaderProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectTrackingInterface(instance, trackingInterfaceProvider.get());
    injectListener(instance, listenerProvider.get());
    // The second get() on the loader provider fills the loader field after sourcesPagingLoader.
    injectLoader(instance, loaderAndSourcesPagingLoaderProvider.get());
  }

  // Writes straight to the field, so the interactor's presenter field must be visible from this
  // package.
  public static void injectPresenter(SearchAllResultsInteractor instance,
      SearchAllResultsInteractor.SearchAllResultsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectSourcesPagingLoader(SearchAllResultsInteractor instance,
      SourcesPagingLoader sourcesPagingLoader) {
    instance.sourcesPagingLoader = sourcesPagingLoader;
  }

  public static void injectViewModel(SearchAllResultsInteractor instance,
      SearchAllResultsViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectTrackingInterface(SearchAllResultsInteractor instance,
      SearchAllResultsInteractor.TrackingInterface trackingInterface) {
    instance.trackingInterface = trackingInterface;
  }

  public static void injectListener(SearchAllResultsInteractor instance,
      SearchAllResultsInteractor.Listener listener) {
    instance.listener = listener;
  }

  public static void injectLoader(SearchAllResultsInteractor instance,
      SourcesPagingLoader loader) {
    instance.loader = loader;
  }
}
