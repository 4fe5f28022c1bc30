/*
 * Adapts the companion object's tracking-interface method to Dagger's Factory interface, holding
 * only the companion instance it calls.
 */
package com.weltevan.streaming.modules.search.suggestions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchSuggestionsBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<SearchSuggestionsInteractor.TrackingInterface> {
  private final SearchSuggestionsBuilder.Module.Companion module;

  public SearchSuggestionsBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(
      SearchSuggestionsBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public SearchSuggestionsInteractor.TrackingInterface get() {
    // Delegates on every call, so each get can return a new tracking interface unless the caller
    // caches it.
    return trackingInterface$streaming_release(module);
  }

  public static SearchSuggestionsBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(
      SearchSuggestionsBuilder.Module.Companion module) {
    return new SearchSuggestionsBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
  }

  /**
   * A null returned by the companion raises NullPointerException instead of being handed on.
   */
  public static SearchSuggestionsInteractor.TrackingInterface trackingInterface$streaming_release(
      SearchSuggestionsBuilder.Module.Companion instance) {
    return Preconditions.checkNotNull(instance.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
