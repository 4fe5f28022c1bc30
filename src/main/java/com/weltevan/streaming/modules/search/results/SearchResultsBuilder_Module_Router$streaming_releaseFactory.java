/*
 * Supplies a SearchResultsRouter the same way the Companion router factory does, but holds no
 * module instance and calls a static router method on SearchResultsBuilder.Module.
 * DaggerSearchResultsBuilder_Component creates this factory and wraps it in DoubleCheck, which
 * turns the per-call construction in get() into a single router per component. get() reads the
 * component, view, interactor and screen stack providers in that order and passes the values on.
 */
package com.weltevan.streaming.modules.search.results;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchResultsBuilder_Module_Router$streaming_releaseFactory implements Factory<SearchResultsRouter> {
  private final Provider<SearchResultsBuilder.Component> componentProvider;

  private final Provider<SearchResultsView> searchViewProvider;

  private final Provider<SearchResultsInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public SearchResultsBuilder_Module_Router$streaming_releaseFactory(
      Provider<SearchResultsBuilder.Component> componentProvider,
      Provider<SearchResultsView> searchViewProvider,
      Provider<SearchResultsInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.componentProvider = componentProvider;
    this.searchViewProvider = searchViewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  /**
   * No caching here; each call reads all four providers and asks the module for a new router.
   */
  @Override
  public SearchResultsRouter get() {
    return router$streaming_release(componentProvider.get(), searchViewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static SearchResultsBuilder_Module_Router$streaming_releaseFactory create(
      Provider<SearchResultsBuilder.Component> componentProvider,
      Provider<SearchResultsView> searchViewProvider,
      Provider<SearchResultsInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new SearchResultsBuilder_Module_Router$streaming_releaseFactory(componentProvider, searchViewProvider, interactorProvider, screenStackProvider);
  }

  /**
   * Throws NullPointerException with this message if the module returns null, so callers never
   * receive a null router.
   */
  public static SearchResultsRouter router$streaming_release(
      SearchResultsBuilder.Component component, SearchResultsView searchView,
      SearchResultsInteractor interactor, ScreenStack screenStack) {
    return Preconditions.checkNotNull(SearchResultsBuilder.Module.router$streaming_release(component, searchView, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
