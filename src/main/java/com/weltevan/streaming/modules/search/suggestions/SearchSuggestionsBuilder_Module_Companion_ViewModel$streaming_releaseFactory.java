/*
 * Adapts the companion object's view-model method to Dagger's Factory interface, calling that
 * companion on each request.
 */
package com.weltevan.streaming.modules.search.suggestions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchSuggestionsBuilder_Module_Companion_ViewModel$streaming_releaseFactory implements Factory<SearchSuggestionsMutableViewModel> {
  private final SearchSuggestionsBuilder.Module.Companion module;

  public SearchSuggestionsBuilder_Module_Companion_ViewModel$streaming_releaseFactory(
      SearchSuggestionsBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public SearchSuggestionsMutableViewModel get() {
    // No caching here; callers that need one shared view model must wrap this factory, for example
    // in DoubleCheck.
    return viewModel$streaming_release(module);
  }

  public static SearchSuggestionsBuilder_Module_Companion_ViewModel$streaming_releaseFactory create(
      SearchSuggestionsBuilder.Module.Companion module) {
    return new SearchSuggestionsBuilder_Module_Companion_ViewModel$streaming_releaseFactory(module);
  }

  /**
   * Turns a null view model from the companion into a NullPointerException with the quoted
   * message.
   */
  public static SearchSuggestionsMutableViewModel viewModel$streaming_release(
      SearchSuggestionsBuilder.Module.Companion instance) {
    return Preconditions.checkNotNull(instance.viewModel$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
