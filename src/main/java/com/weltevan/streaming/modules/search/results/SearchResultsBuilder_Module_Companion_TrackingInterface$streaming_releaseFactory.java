/*
 * Supplies a SearchResultsInteractor.TrackingInterface from the Companion's tracking method, which
 * takes no inputs. get() calls it every time without caching, and a null reply raises
 * NullPointerException.
 */
package com.weltevan.streaming.modules.search.results;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchResultsBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<SearchResultsInteractor.TrackingInterface> {
  private final SearchResultsBuilder.Module.Companion module;

  public SearchResultsBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(
      SearchResultsBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public SearchResultsInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release(module);
  }

  public static SearchResultsBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(
      SearchResultsBuilder.Module.Companion module) {
    return new SearchResultsBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
  }

  /**
   * Usable without a factory instance when the Companion is already available.
   */
  public static SearchResultsInteractor.TrackingInterface trackingInterface$streaming_release(
      SearchResultsBuilder.Module.Companion instance) {
    return Preconditions.checkNotNull(instance.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
