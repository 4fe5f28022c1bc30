/*
 * Supplies the search results tracking interface from SearchResultsBuilder.Module, whose method
 * takes no inputs, so one shared factory instance serves every caller through create().
 */
package com.weltevan.streaming.modules.search.results;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} for generating {@link SearchResultsInteractor.TrackingInterface}s from the {@link
 * SearchResultsBuilder.Module}.
 */
public final class SearchResultsBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<SearchResultsInteractor.TrackingInterface> {
  /**
   * The factory holds no state, so a single instance is enough.
   */
  private static final SearchResultsBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE = new SearchResultsBuilder_Module_TrackingInterface$streaming_releaseFactory();

  @Override
  public SearchResultsInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release();
  }

  public static SearchResultsBuilder_Module_TrackingInterface$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static SearchResultsInteractor.TrackingInterface trackingInterface$streaming_release() {
    // The module method runs on every get(), and a null result throws NullPointerException with
    // this message.
    return Preconditions.checkNotNull(SearchResultsBuilder.Module.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
