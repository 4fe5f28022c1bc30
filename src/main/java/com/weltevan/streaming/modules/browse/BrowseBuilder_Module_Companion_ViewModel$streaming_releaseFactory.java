/*
 * Supplies a BrowseViewModel to Dagger by passing a search section and a genres section to the
 * Companion module. get() reads both sections from their providers and hands them to the static
 * viewModel$streaming_release, which calls the module and rejects a null result. The sections come
 * from providers, so the view model gets whatever those bindings supply, such as the sections
 * built by the module's searchSection and genresSection methods.
 */
package com.weltevan.streaming.modules.browse;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BrowseBuilder_Module_Companion_ViewModel$streaming_releaseFactory implements Factory<BrowseViewModel> {
  private final BrowseBuilder.Module.Companion module;

  private final Provider<BrowseSearchSection> searchSectionProvider;

  private final Provider<BrowseGenresSection> genresSectionProvider;

  public BrowseBuilder_Module_Companion_ViewModel$streaming_releaseFactory(
      BrowseBuilder.Module.Companion module,
      Provider<BrowseSearchSection> searchSectionProvider,
      Provider<BrowseGenresSection> genresSectionProvider) {
    this.module = module;
    this.searchSectionProvider = searchSectionProvider;
    this.genresSectionProvider = genresSectionProvider;
  }

  @Override
  public BrowseViewModel get() {
    // The search section provider is read before the genres section provider, following Java's
    // left-to-right argument order. If the first provider throws, the second is never read, and
    // every call reads both again.
    return viewModel$streaming_release(
        module,
        searchSectionProvider.get(),
        genresSectionProvider.get());
  }

  public static BrowseBuilder_Module_Companion_ViewModel$streaming_releaseFactory create(
      BrowseBuilder.Module.Companion module,
      Provider<BrowseSearchSection> searchSectionProvider,
      Provider<BrowseGenresSection> genresSectionProvider) {
    return new BrowseBuilder_Module_Companion_ViewModel$streaming_releaseFactory(
        module, searchSectionProvider, genresSectionProvider);
  }

  public static BrowseViewModel viewModel$streaming_release(
      BrowseBuilder.Module.Companion module,
      BrowseSearchSection searchSection,
      BrowseGenresSection genresSection) {
    // checkNotNull throws NullPointerException with the message below when the module returns
    // null, so code that asks for a view model through this factory never gets null.
    return Preconditions.checkNotNull(
        module.viewModel$streaming_release(searchSection, genresSection),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
