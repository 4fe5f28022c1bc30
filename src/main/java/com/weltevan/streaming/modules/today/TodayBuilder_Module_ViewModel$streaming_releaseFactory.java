/*
 * Builds a TodayViewModel from the podcasts and radio stations sections by calling the static
 * TodayBuilder.Module.viewModel$streaming_release method. Unlike the companion variant, it holds
 * no module instance. get() resolves both section providers each time it runs and rejects a null
 * view model.
 */
package com.weltevan.streaming.modules.today;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TodayBuilder_Module_ViewModel$streaming_releaseFactory implements Factory<TodayViewModel> {
  private final Provider<TodaySection> podcastsSectionProvider;

  private final Provider<TodaySection> radioStationsSectionProvider;

  public TodayBuilder_Module_ViewModel$streaming_releaseFactory(
      Provider<TodaySection> podcastsSectionProvider,
      Provider<TodaySection> radioStationsSectionProvider) {
    this.podcastsSectionProvider = podcastsSectionProvider;
    this.radioStationsSectionProvider = radioStationsSectionProvider;
  }

  @Override
  public TodayViewModel get() {
    // The podcasts section is requested before the radio stations section, matching the module
    // method's parameter order.
    return viewModel$streaming_release(podcastsSectionProvider.get(), radioStationsSectionProvider.get());
  }

  public static TodayBuilder_Module_ViewModel$streaming_releaseFactory create(
      Provider<TodaySection> podcastsSectionProvider,
      Provider<TodaySection> radioStationsSectionProvider) {
    return new TodayBuilder_Module_ViewModel$streaming_releaseFactory(podcastsSectionProvider, radioStationsSectionProvider);
  }

  public static TodayViewModel viewModel$streaming_release(TodaySection podcastsSection,
      TodaySection radioStationsSection) {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(TodayBuilder.Module.viewModel$streaming_release(podcastsSection, radioStationsSection), "Cannot return null from a non-@Nullable @Provides method");
  }
}
