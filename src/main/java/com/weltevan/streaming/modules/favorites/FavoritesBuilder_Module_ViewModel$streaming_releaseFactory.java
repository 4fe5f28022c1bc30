/*
 * Builds a FavoritesViewModel from the podcasts and radio-stations sections through the static
 * viewModel$streaming_release on FavoritesBuilder.Module. The companion-based factory calls an
 * instance method instead. Because both inputs have the FavoritesSection type, their order in
 * get() decides which section becomes which argument.
 */
package com.weltevan.streaming.modules.favorites;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavoritesBuilder_Module_ViewModel$streaming_releaseFactory implements Factory<FavoritesViewModel> {
  private final Provider<FavoritesSection> podcastsSectionProvider;

  private final Provider<FavoritesSection> radioStationsSectionProvider;

  public FavoritesBuilder_Module_ViewModel$streaming_releaseFactory(
      Provider<FavoritesSection> podcastsSectionProvider,
      Provider<FavoritesSection> radioStationsSectionProvider) {
    this.podcastsSectionProvider = podcastsSectionProvider;
    this.radioStationsSectionProvider = radioStationsSectionProvider;
  }

  @Override
  public FavoritesViewModel get() {
    // Podcasts are resolved before radio stations on every call. If the module returns null, a
    // NullPointerException with the fixed message follows.
    return viewModel$streaming_release(podcastsSectionProvider.get(), radioStationsSectionProvider.get());
  }

  public static FavoritesBuilder_Module_ViewModel$streaming_releaseFactory create(
      Provider<FavoritesSection> podcastsSectionProvider,
      Provider<FavoritesSection> radioStationsSectionProvider) {
    return new FavoritesBuilder_Module_ViewModel$streaming_releaseFactory(podcastsSectionProvider, radioStationsSectionProvider);
  }

  public static FavoritesViewModel viewModel$streaming_release(FavoritesSection podcastsSection,
      FavoritesSection radioStationsSection) {
    return Preconditions.checkNotNull(FavoritesBuilder.Module.viewModel$streaming_release(podcastsSection, radioStationsSection),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
