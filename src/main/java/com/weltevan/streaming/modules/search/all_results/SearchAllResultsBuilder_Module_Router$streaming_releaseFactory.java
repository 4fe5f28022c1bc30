/*
 * Builds the search-results router through the module's static router method using the component,
 * view and interactor read from three providers. The component in this document uses this factory
 * and wraps it in DoubleCheck so that it builds one router per component.
 */
package com.weltevan.streaming.modules.search.all_results;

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
public final class SearchAllResultsBuilder_Module_Router$streaming_releaseFactory implements Factory<SearchAllResultsRouter> {
  private final Provider<SearchAllResultsBuilder.Component> componentProvider;

  private final Provider<SearchAllResultsView> viewProvider;

  private final Provider<SearchAllResultsInteractor> interactorProvider;

  public SearchAllResultsBuilder_Module_Router$streaming_releaseFactory(
      Provider<SearchAllResultsBuilder.Component> componentProvider,
      Provider<SearchAllResultsView> viewProvider,
      Provider<SearchAllResultsInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  // All three providers are read on each call. If the interactor provider wraps a fixed instance,
  // every router built here shares that interactor.
  @Override
  public SearchAllResultsRouter get() {
    return router$streaming_release(componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static SearchAllResultsBuilder_Module_Router$streaming_releaseFactory create(
      Provider<SearchAllResultsBuilder.Component> componentProvider,
      Provider<SearchAllResultsView> viewProvider,
      Provider<SearchAllResultsInteractor> interactorProvider) {
    return new SearchAllResultsBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, interactorProvider);
  }

  // Calls the module's static method with no companion instance and rejects a null return with
  // NullPointerException and the quoted message.
  public static SearchAllResultsRouter router$streaming_release(
      SearchAllResultsBuilder.Component component, SearchAllResultsView view,
      SearchAllResultsInteractor interactor) {
    return Preconditions.checkNotNull(SearchAllResultsBuilder.Module.router$streaming_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
