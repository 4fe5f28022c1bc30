/*
 * Supplies the search-all-results listener by taking a SearchResultsInteractor from the held
 * provider and passing it to SearchResultsBuilder.Module's listener method. get() asks the
 * provider on each call and hands the result to the static method, which rejects a null listener.
 */
package com.weltevan.streaming.modules.search.results;

import com.weltevan.streaming.modules.search.all_results.SearchAllResultsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory} for generating {@link SearchAllResultsInteractor.Listener}s from the {@link
 * SearchResultsBuilder.Module}.
 */
public final class SearchResultsBuilder_Module_SearchAllResultsListener$streaming_releaseFactory implements Factory<SearchAllResultsInteractor.Listener> {
  private final Provider<SearchResultsInteractor> interactorProvider;

  public SearchResultsBuilder_Module_SearchAllResultsListener$streaming_releaseFactory(Provider<SearchResultsInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SearchAllResultsInteractor.Listener get() {
    // Nothing is cached here, so whether callers share one listener depends on how this factory is
    // wrapped by whoever uses it.
    return searchAllResultsListener$streaming_release(interactorProvider.get());
  }

  public static SearchResultsBuilder_Module_SearchAllResultsListener$streaming_releaseFactory create(Provider<SearchResultsInteractor> interactorProvider) {
    return new SearchResultsBuilder_Module_SearchAllResultsListener$streaming_releaseFactory(interactorProvider);
  }

  public static SearchAllResultsInteractor.Listener searchAllResultsListener$streaming_release(SearchResultsInteractor interactor) {
    // A null from the module method throws NullPointerException carrying this message instead of
    // reaching the caller.
    return Preconditions.checkNotNull(SearchResultsBuilder.Module.searchAllResultsListener$streaming_release(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
