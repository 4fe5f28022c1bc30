/*
 * Supplies the search-results tracking interface by calling the module companion held in its one
 * field. get() returns whatever the companion returns, after a null check.
 */
package com.weltevan.streaming.modules.search.all_results;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SearchAllResultsBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<SearchAllResultsInteractor.TrackingInterface> {
  private final SearchAllResultsBuilder.Module.Companion module;

  public SearchAllResultsBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(
      SearchAllResultsBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public SearchAllResultsInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release(module);
  }

  public static SearchAllResultsBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(
      SearchAllResultsBuilder.Module.Companion module) {
    return new SearchAllResultsBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
  }

  // A null result from the companion raises NullPointerException with the quoted message instead
  // of being returned.
  public static SearchAllResultsInteractor.TrackingInterface trackingInterface$streaming_release(
      SearchAllResultsBuilder.Module.Companion instance) {
    return Preconditions.checkNotNull(instance.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
