/*
 * Supplies a SearchResultsRouter by reading the component, view, interactor and screen stack from
 * their providers and passing them to the router method of the module's Companion object. get()
 * fetches all four values again on every call and does not cache the router. Any
 * one-instance-per-scope rule therefore has to come from a wrapper such as DoubleCheck. The static
 * router$streaming_release accepts ready-made values and turns a null reply from the Companion
 * into a NullPointerException.
 */
package com.weltevan.streaming.modules.search.results;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchResultsBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<SearchResultsRouter> {
  /**
   * Instance whose router method is called; it is held here because the method is not static.
   */
  private final SearchResultsBuilder.Module.Companion module;

  private final Provider<SearchResultsBuilder.Component> componentProvider;

  private final Provider<SearchResultsView> searchViewProvider;

  private final Provider<SearchResultsInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public SearchResultsBuilder_Module_Companion_Router$streaming_releaseFactory(
      SearchResultsBuilder.Module.Companion module,
      Provider<SearchResultsBuilder.Component> componentProvider,
      Provider<SearchResultsView> searchViewProvider,
      Provider<SearchResultsInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.searchViewProvider = searchViewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  /**
   * Provider values are read in parameter order: component, view, interactor, then screen stack.
   */
  @Override
  public SearchResultsRouter get() {
    return router$streaming_release(module, componentProvider.get(), searchViewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  /**
   * Same as calling the constructor; offered as a static factory.
   */
  public static SearchResultsBuilder_Module_Companion_Router$streaming_releaseFactory create(
      SearchResultsBuilder.Module.Companion module,
      Provider<SearchResultsBuilder.Component> componentProvider,
      Provider<SearchResultsView> searchViewProvider,
      Provider<SearchResultsInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new SearchResultsBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, searchViewProvider, interactorProvider, screenStackProvider);
  }

  public static SearchResultsRouter router$streaming_release(
      SearchResultsBuilder.Module.Companion instance,
      SearchResultsBuilder.Component component, SearchResultsView searchView,
      SearchResultsInteractor interactor, ScreenStack screenStack) {
    return Preconditions.checkNotNull(instance.router$streaming_release(component, searchView, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
