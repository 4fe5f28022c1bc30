/*
 * Supplies the tracking interface from the module's static method. It takes no inputs, so a single
 * shared factory serves every caller.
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
public final class SearchAllResultsBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<SearchAllResultsInteractor.TrackingInterface> {
  // Because the factory holds no state, create() always returns this one instance instead of
  // allocating a new one.
  private static final SearchAllResultsBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE = new SearchAllResultsBuilder_Module_TrackingInterface$streaming_releaseFactory();

  @Override
  public SearchAllResultsInteractor.TrackingInterface get() {
    // Delegates on each call. Whether callers share a tracking interface depends on DoubleCheck
    // wrapping, as in the component.
    return trackingInterface$streaming_release();
  }

  public static SearchAllResultsBuilder_Module_TrackingInterface$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static SearchAllResultsInteractor.TrackingInterface trackingInterface$streaming_release(
      ) {
    return Preconditions.checkNotNull(SearchAllResultsBuilder.Module.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
