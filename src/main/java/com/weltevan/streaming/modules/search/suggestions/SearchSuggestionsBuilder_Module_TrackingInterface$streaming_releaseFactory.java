/*
 * Provides the tracking interface through a single stateless factory object that calls the
 * module's static method.
 */
package com.weltevan.streaming.modules.search.suggestions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchSuggestionsBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<SearchSuggestionsInteractor.TrackingInterface> {
  /**
   * Holds no state, so one shared instance serves every caller of create.
   */
  private static final SearchSuggestionsBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE = new SearchSuggestionsBuilder_Module_TrackingInterface$streaming_releaseFactory();

  @Override
  public SearchSuggestionsInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release();
  }

  public static SearchSuggestionsBuilder_Module_TrackingInterface$streaming_releaseFactory create(
      ) {
    return INSTANCE;
  }

  public static SearchSuggestionsInteractor.TrackingInterface trackingInterface$streaming_release(
      ) {
    // Calls the module on every use and rejects a null result; the component keeps one result by
    // wrapping this factory in DoubleCheck.
    return Preconditions.checkNotNull(SearchSuggestionsBuilder.Module.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
