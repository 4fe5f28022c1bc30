/*
 * Assembles the BrowseViewModel from a search section and a genres section, each resolved through
 * its own provider and passed to BrowseBuilder.Module's viewModel method. On each get() the search
 * section is resolved before the genres section. The combined model is null-checked before it is
 * returned.
 */
package com.weltevan.streaming.modules.browse;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BrowseBuilder_Module_ViewModel$streaming_releaseFactory implements Factory<BrowseViewModel> {
  private final Provider<BrowseSearchSection> searchSectionProvider;

  private final Provider<BrowseGenresSection> genresSectionProvider;

  public BrowseBuilder_Module_ViewModel$streaming_releaseFactory(
      Provider<BrowseSearchSection> searchSectionProvider,
      Provider<BrowseGenresSection> genresSectionProvider) {
    this.searchSectionProvider = searchSectionProvider;
    this.genresSectionProvider = genresSectionProvider;
  }

  @Override
  public BrowseViewModel get() {
    // Both providers are asked on every call and nothing is kept here. Any reuse of the sections
    // or of the model comes only from how the providers are scoped.
    return viewModel$streaming_release(searchSectionProvider.get(), genresSectionProvider.get());
  }

  public static BrowseBuilder_Module_ViewModel$streaming_releaseFactory create(
      Provider<BrowseSearchSection> searchSectionProvider,
      Provider<BrowseGenresSection> genresSectionProvider) {
    return new BrowseBuilder_Module_ViewModel$streaming_releaseFactory(
        searchSectionProvider, genresSectionProvider);
  }

  public static BrowseViewModel viewModel$streaming_release(
      BrowseSearchSection searchSection, BrowseGenresSection genresSection) {
    return Preconditions.checkNotNull(
        BrowseBuilder.Module.viewModel$streaming_release(searchSection, genresSection),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
