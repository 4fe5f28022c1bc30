/*
 * Supplies a SearchResultsViewModel from the Companion's view-model method, which takes no inputs.
 * get() builds a new result on each call unless the factory is wrapped by DoubleCheck, and a null
 * reply raises NullPointerException.
 */
package com.weltevan.streaming.modules.search.results;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchResultsBuilder_Module_Companion_ViewModel$streaming_releaseFactory implements Factory<SearchResultsViewModel> {
  private final SearchResultsBuilder.Module.Companion module;

  public SearchResultsBuilder_Module_Companion_ViewModel$streaming_releaseFactory(
      SearchResultsBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public SearchResultsViewModel get() {
    return viewModel$streaming_release(module);
  }

  public static SearchResultsBuilder_Module_Companion_ViewModel$streaming_releaseFactory create(
      SearchResultsBuilder.Module.Companion module) {
    return new SearchResultsBuilder_Module_Companion_ViewModel$streaming_releaseFactory(module);
  }

  /**
   * Static form for callers that already hold the Companion.
   */
  public static SearchResultsViewModel viewModel$streaming_release(
      SearchResultsBuilder.Module.Companion instance) {
    return Preconditions.checkNotNull(instance.viewModel$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
