/*
 * Provides the mutable view model through a single stateless factory that calls the module's
 * static method.
 */
package com.weltevan.streaming.modules.search.suggestions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchSuggestionsBuilder_Module_ViewModel$streaming_releaseFactory implements Factory<SearchSuggestionsMutableViewModel> {
  /**
   * Holds no fields, so create hands out this one shared object.
   */
  private static final SearchSuggestionsBuilder_Module_ViewModel$streaming_releaseFactory INSTANCE = new SearchSuggestionsBuilder_Module_ViewModel$streaming_releaseFactory();

  @Override
  public SearchSuggestionsMutableViewModel get() {
    return viewModel$streaming_release();
  }

  public static SearchSuggestionsBuilder_Module_ViewModel$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static SearchSuggestionsMutableViewModel viewModel$streaming_release() {
    // Calls the module on every use and throws NullPointerException if it returns null.
    return Preconditions.checkNotNull(SearchSuggestionsBuilder.Module.viewModel$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
