/*
 * Builds a FavoritesViewModel from two FavoritesSection values by calling
 * viewModel$streaming_release on the stored FavoritesBuilder.Module.Companion. Each get() asks the
 * podcasts provider for a section, then the radio-stations provider, and passes both in that
 * order. If the companion returns null, the call fails with a NullPointerException.
 */
package com.weltevan.streaming.modules.favorites;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavoritesBuilder_Module_Companion_ViewModel$streaming_releaseFactory implements Factory<FavoritesViewModel> {
  private final FavoritesBuilder.Module.Companion module;

  private final Provider<FavoritesSection> podcastsSectionProvider;

  private final Provider<FavoritesSection> radioStationsSectionProvider;

  public FavoritesBuilder_Module_Companion_ViewModel$streaming_releaseFactory(FavoritesBuilder.Module.Companion module,
      Provider<FavoritesSection> podcastsSectionProvider,
      Provider<FavoritesSection> radioStationsSectionProvider) {
    this.module = module;
    this.podcastsSectionProvider = podcastsSectionProvider;
    this.radioStationsSectionProvider = radioStationsSectionProvider;
  }

  @Override
  public FavoritesViewModel get() {
    // Both providers are called on every get(), so whether the sections are shared or fresh
    // depends on how those providers were bound. Argument order matters because both values have
    // the same type.
    return viewModel$streaming_release(module, podcastsSectionProvider.get(), radioStationsSectionProvider.get());
  }

  public static FavoritesBuilder_Module_Companion_ViewModel$streaming_releaseFactory create(
      FavoritesBuilder.Module.Companion module,
      Provider<FavoritesSection> podcastsSectionProvider,
      Provider<FavoritesSection> radioStationsSectionProvider) {
    return new FavoritesBuilder_Module_Companion_ViewModel$streaming_releaseFactory(module, podcastsSectionProvider, radioStationsSectionProvider);
  }

  public static FavoritesViewModel viewModel$streaming_release(FavoritesBuilder.Module.Companion instance,
      FavoritesSection podcastsSection, FavoritesSection radioStationsSection) {
    // A null view model from the companion fails here with the fixed message rather than reaching
    // the caller.
    return Preconditions.checkNotNull(instance.viewModel$streaming_release(podcastsSection, radioStationsSection),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
