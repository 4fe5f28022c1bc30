/*
 * Supplies a SearchAllResultsInteractor.Listener by reading the interactor from its provider and
 * passing it to the Companion's listener method. get() reads the provider and calls the Companion
 * each time without caching, so repeated calls can return different listeners unless the factory
 * is wrapped by DoubleCheck. A null reply raises NullPointerException.
 */
package com.weltevan.streaming.modules.search.results;

import com.weltevan.streaming.modules.search.all_results.SearchAllResultsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchResultsBuilder_Module_Companion_SearchAllResultsListener$streaming_releaseFactory implements Factory<SearchAllResultsInteractor.Listener> {
  private final SearchResultsBuilder.Module.Companion module;

  private final Provider<SearchResultsInteractor> interactorProvider;

  public SearchResultsBuilder_Module_Companion_SearchAllResultsListener$streaming_releaseFactory(
      SearchResultsBuilder.Module.Companion module,
      Provider<SearchResultsInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  /**
   * Fetches the interactor anew on each call.
   */
  @Override
  public SearchAllResultsInteractor.Listener get() {
    return searchAllResultsListener$streaming_release(module, interactorProvider.get());
  }

  public static SearchResultsBuilder_Module_Companion_SearchAllResultsListener$streaming_releaseFactory create(
      SearchResultsBuilder.Module.Companion module,
      Provider<SearchResultsInteractor> interactorProvider) {
    return new SearchResultsBuilder_Module_Companion_SearchAllResultsListener$streaming_releaseFactory(module, interactorProvider);
  }

  /**
   * Can be called directly with an interactor already in hand.
   */
  public static SearchAllResultsInteractor.Listener searchAllResultsListener$streaming_release(
      SearchResultsBuilder.Module.Companion instance, SearchResultsInteractor interactor) {
    return Preconditions.checkNotNull(instance.searchAllResultsListener$streaming_release(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
