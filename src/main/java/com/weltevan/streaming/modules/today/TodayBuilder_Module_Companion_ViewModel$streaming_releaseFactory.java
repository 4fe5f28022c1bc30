/*
 * Builds a TodayViewModel for Dagger from two TodaySection values by calling a method on a held
 * TodayBuilder.Module.Companion instance. get() takes one section from each provider at call time
 * and passes both through the static helper, which calls the companion and rejects a null result.
 */
package com.weltevan.streaming.modules.today;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TodayBuilder_Module_Companion_ViewModel$streaming_releaseFactory implements Factory<TodayViewModel> {
  private final TodayBuilder.Module.Companion module;

  /**
   * Both section providers have the TodaySection type, so only the constructor argument order
   * decides which one is used as podcasts and which as radio stations.
   */
  private final Provider<TodaySection> podcastsSectionProvider;

  private final Provider<TodaySection> radioStationsSectionProvider;

  public TodayBuilder_Module_Companion_ViewModel$streaming_releaseFactory(
      TodayBuilder.Module.Companion module, Provider<TodaySection> podcastsSectionProvider,
      Provider<TodaySection> radioStationsSectionProvider) {
    this.module = module;
    this.podcastsSectionProvider = podcastsSectionProvider;
    this.radioStationsSectionProvider = radioStationsSectionProvider;
  }

  @Override
  public TodayViewModel get() {
    // Each call asks both providers again, so whether the sections are reused depends on how those
    // providers are scoped.
    return viewModel$streaming_release(module, podcastsSectionProvider.get(), radioStationsSectionProvider.get());
  }

  public static TodayBuilder_Module_Companion_ViewModel$streaming_releaseFactory create(
      TodayBuilder.Module.Companion module, Provider<TodaySection> podcastsSectionProvider,
      Provider<TodaySection> radioStationsSectionProvider) {
    return new TodayBuilder_Module_Companion_ViewModel$streaming_releaseFactory(module, podcastsSectionProvider, radioStationsSectionProvider);
  }

  public static TodayViewModel viewModel$streaming_release(TodayBuilder.Module.Companion instance,
      TodaySection podcastsSection, TodaySection radioStationsSection) {
    return Preconditions.checkNotNull(instance.viewModel$streaming_release(podcastsSection, radioStationsSection), "Cannot return null from a non-@Nullable @Provides method");
  }
}
