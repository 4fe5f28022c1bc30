/*
 * Supplies SearchResultsViewModel from SearchResultsBuilder.Module's no-argument method through
 * one shared factory instance; each get() calls the module again, so any caching is left to
 * whoever wraps this factory.
 */
package com.weltevan.streaming.modules.search.results;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} for generating {@link SearchResultsViewModel}s from the {@link SearchResultsBuilder.Module}.
 */
public final class SearchResultsBuilder_Module_ViewModel$streaming_releaseFactory implements Factory<SearchResultsViewModel> {
  private static final SearchResultsBuilder_Module_ViewModel$streaming_releaseFactory INSTANCE = new SearchResultsBuilder_Module_ViewModel$streaming_releaseFactory();

  @Override
  public SearchResultsViewModel get() {
    return viewModel$streaming_release();
  }

  public static SearchResultsBuilder_Module_ViewModel$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static SearchResultsViewModel viewModel$streaming_release() {
    // A null view model from the module throws NullPointerException with the given message.
    return Preconditions.checkNotNull(SearchResultsBuilder.Module.viewModel$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
