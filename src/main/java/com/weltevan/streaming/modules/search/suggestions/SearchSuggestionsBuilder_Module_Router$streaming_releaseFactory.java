/*
 * Supplies the search-suggestions router by calling the static router method on
 * SearchSuggestionsBuilder.Module. The component's initialize method creates this factory with its
 * component, view and interactor providers and wraps it in DoubleCheck.
 */
package com.weltevan.streaming.modules.search.suggestions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchSuggestionsBuilder_Module_Router$streaming_releaseFactory implements Factory<SearchSuggestionsRouter> {
  private final Provider<SearchSuggestionsBuilder.Component> componentProvider;

  private final Provider<SearchSuggestionsView> viewProvider;

  private final Provider<SearchSuggestionsInteractor> interactorProvider;

  public SearchSuggestionsBuilder_Module_Router$streaming_releaseFactory(
      Provider<SearchSuggestionsBuilder.Component> componentProvider,
      Provider<SearchSuggestionsView> viewProvider,
      Provider<SearchSuggestionsInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SearchSuggestionsRouter get() {
    // Each call reads all three providers and builds a new router, so a DoubleCheck wrapper is
    // what limits the component to one router.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  /**
   * Stores the providers without calling them, which lets the component pass componentProvider
   * before construction has finished.
   */
  public static SearchSuggestionsBuilder_Module_Router$streaming_releaseFactory create(
      Provider<SearchSuggestionsBuilder.Component> componentProvider,
      Provider<SearchSuggestionsView> viewProvider,
      Provider<SearchSuggestionsInteractor> interactorProvider) {
    return new SearchSuggestionsBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, interactorProvider);
  }

  public static SearchSuggestionsRouter router$streaming_release(
      SearchSuggestionsBuilder.Component component, SearchSuggestionsView view,
      SearchSuggestionsInteractor interactor) {
    // A null router from the module becomes a NullPointerException with the quoted message.
    return Preconditions.checkNotNull(SearchSuggestionsBuilder.Module.router$streaming_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
