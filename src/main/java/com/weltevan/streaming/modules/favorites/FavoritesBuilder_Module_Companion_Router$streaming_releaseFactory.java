/*
 * Builds a FavoritesRouter from four providers: the component, the view, the interactor and the
 * screen stack. get resolves all four and passes them to the module companion's router method, and
 * the result is checked for null. The static helper performs that call and check for callers that
 * already hold the four values. Nothing is cached, so every get calls the module and produces a
 * new router unless the caller memoizes this factory.
 */
package com.weltevan.streaming.modules.favorites;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavoritesBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<FavoritesRouter> {
  private final FavoritesBuilder.Module.Companion module;

  private final Provider<FavoritesBuilder.Component> componentProvider;

  private final Provider<FavoritesView> viewProvider;

  private final Provider<FavoritesInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public FavoritesBuilder_Module_Companion_Router$streaming_releaseFactory(
      FavoritesBuilder.Module.Companion module,
      Provider<FavoritesBuilder.Component> componentProvider,
      Provider<FavoritesView> viewProvider, Provider<FavoritesInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public FavoritesRouter get() {
    // All four get calls complete before the module method runs, in argument order. If any
    // provider throws, no router is built and the module is never reached.
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static FavoritesBuilder_Module_Companion_Router$streaming_releaseFactory create(
      FavoritesBuilder.Module.Companion module,
      Provider<FavoritesBuilder.Component> componentProvider,
      Provider<FavoritesView> viewProvider, Provider<FavoritesInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new FavoritesBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  public static FavoritesRouter router$streaming_release(
      FavoritesBuilder.Module.Companion instance, FavoritesBuilder.Component component,
      FavoritesView view, FavoritesInteractor interactor, ScreenStack screenStack) {
    // Argument order must match the module method's parameters: component, view, interactor, then
    // screen stack. A null router throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
