/*
 * Turns a title and a sources paging loader into the all-results view model by calling the
 * module's static method. The component wraps this factory in DoubleCheck, so the pair is combined
 * once per component.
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
public final class SearchAllResultsBuilder_Module_ViewModel$streaming_releaseFactory implements Factory<SearchAllResultsViewModel> {
  private final Provider<String> titleProvider;

  private final Provider<SourcesPagingLoader> sourcesPagingLoaderProvider;

  public SearchAllResultsBuilder_Module_ViewModel$streaming_releaseFactory(
      Provider<String> titleProvider, Provider<SourcesPagingLoader> sourcesPagingLoaderProvider) {
    this.titleProvider = titleProvider;
    this.sourcesPagingLoaderProvider = sourcesPagingLoaderProvider;
  }

  // Reads the title and loader at call time. Called directly without a caching wrapper, each call
  // makes a separate view model.
  @Override
  public SearchAllResultsViewModel get() {
    return viewModel$streaming_release(titleProvider.get(), sourcesPagingLoaderProvider.get());
  }

  public static SearchAllResultsBuilder_Module_ViewModel$streaming_releaseFactory create(
      Provider<String> titleProvider, Provider<SourcesPagingLoader> sourcesPagingLoaderProvider) {
    return new SearchAllResultsBuilder_Module_ViewModel$streaming_releaseFactory(titleProvider, sourcesPagingLoaderProvider);
  }

  // Throws NullPointerException with the quoted message if the module returns null.
  public static SearchAllResultsViewModel viewModel$streaming_release(String title,
      SourcesPagingLoader sourcesPagingLoader) {
    return Preconditions.checkNotNull(SearchAllResultsBuilder.Module.viewModel$streaming_release(title, sourcesPagingLoader), "Cannot return null from a non-@Nullable @Provides method");
  }
}
