/*
 * Adapts the router method of the module's companion object to Dagger's Factory interface. It
 * holds the companion instance plus providers for the component, the view and the interactor, and
 * it reads them only when get is called.
 */
package com.weltevan.streaming.modules.search.suggestions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchSuggestionsBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<SearchSuggestionsRouter> {
  /**
   * The companion object whose router$streaming_release method builds the router; create stores it
   * unchanged.
   */
  private final SearchSuggestionsBuilder.Module.Companion module;

  private final Provider<SearchSuggestionsBuilder.Component> componentProvider;

  private final Provider<SearchSuggestionsView> viewProvider;

  private final Provider<SearchSuggestionsInteractor> interactorProvider;

  public SearchSuggestionsBuilder_Module_Companion_Router$streaming_releaseFactory(
      SearchSuggestionsBuilder.Module.Companion module,
      Provider<SearchSuggestionsBuilder.Component> componentProvider,
      Provider<SearchSuggestionsView> viewProvider,
      Provider<SearchSuggestionsInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SearchSuggestionsRouter get() {
    // Every call builds a new router from fresh provider values. Any caching must come from a
    // wrapper such as DoubleCheck.
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static SearchSuggestionsBuilder_Module_Companion_Router$streaming_releaseFactory create(
      SearchSuggestionsBuilder.Module.Companion module,
      Provider<SearchSuggestionsBuilder.Component> componentProvider,
      Provider<SearchSuggestionsView> viewProvider,
      Provider<SearchSuggestionsInteractor> interactorProvider) {
    return new SearchSuggestionsBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, interactorProvider);
  }

  /**
   * Delegates to the companion and turns a null router into a NullPointerException carrying the
   * quoted message.
   */
  public static SearchSuggestionsRouter router$streaming_release(
      SearchSuggestionsBuilder.Module.Companion instance,
      SearchSuggestionsBuilder.Component component, SearchSuggestionsView view,
      SearchSuggestionsInteractor interactor) {
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
