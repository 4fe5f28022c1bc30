/*
 * Builds the all-results view model from a title and a sources paging loader through the module
 * companion. get() pulls both inputs from their providers at call time and hands them to the
 * static method, which the graph can also call directly.
 */
package com.weltevan.streaming.modules.search.all_results;

import com.weltevan.streaming.bl.search.SourcesPagingLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SearchAllResultsBuilder_Module_Companion_ViewModel$streaming_releaseFactory implements Factory<SearchAllResultsViewModel> {
  private final SearchAllResultsBuilder.Module.Companion module;

  // Read again on each get(), so a provider that yields different titles yields view models built
  // from different titles.
  private final Provider<String> titleProvider;

  private final Provider<SourcesPagingLoader> sourcesPagingLoaderProvider;

  public SearchAllResultsBuilder_Module_Companion_ViewModel$streaming_releaseFactory(
      SearchAllResultsBuilder.Module.Companion module, Provider<String> titleProvider,
      Provider<SourcesPagingLoader> sourcesPagingLoaderProvider) {
    this.module = module;
    this.titleProvider = titleProvider;
    this.sourcesPagingLoaderProvider = sourcesPagingLoaderProvider;
  }

  // Creates a new view model on each call. The component gets one shared instance only because it
  // wraps a factory of this kind in DoubleCheck.
  @Override
  public SearchAllResultsViewModel get() {
    return viewModel$streaming_release(module, titleProvider.get(), sourcesPagingLoaderProvider.get());
  }

  public static SearchAllResultsBuilder_Module_Companion_ViewModel$streaming_releaseFactory create(
      SearchAllResultsBuilder.Module.Companion module, Provider<String> titleProvider,
      Provider<SourcesPagingLoader> sourcesPagingLoaderProvider) {
    return new SearchAllResultsBuilder_Module_Companion_ViewModel$streaming_releaseFactory(module, titleProvider, sourcesPagingLoaderProvider);
  }

  // Passes title and loader to the companion unchanged and throws NullPointerException with the
  // quoted message if the companion returns null.
  public static SearchAllResultsViewModel viewModel$streaming_release(
      SearchAllResultsBuilder.Module.Companion instance, String title,
      SourcesPagingLoader sourcesPagingLoader) {
    return Preconditions.checkNotNull(instance.viewModel$streaming_release(title, sourcesPagingLoader), "Cannot return null from a non-@Nullable @Provides method");
  }
}
