/*
 * Builds the FavoritesRouter from four dependencies: the FavoritesBuilder.Component, the
 * FavoritesView, the FavoritesInteractor and the ScreenStack. get() resolves all four providers in
 * that order and passes them to the static router$streaming_release on FavoritesBuilder.Module. If
 * that method returns null, a NullPointerException is thrown.
 */
package com.weltevan.streaming.modules.favorites;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavoritesBuilder_Module_Router$streaming_releaseFactory implements Factory<FavoritesRouter> {
  private final Provider<FavoritesBuilder.Component> componentProvider;

  private final Provider<FavoritesView> viewProvider;

  private final Provider<FavoritesInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  /**
   * The constructor only stores the four providers, and nothing is resolved until get().
   */
  public FavoritesBuilder_Module_Router$streaming_releaseFactory(Provider<FavoritesBuilder.Component> componentProvider,
      Provider<FavoritesView> viewProvider, Provider<FavoritesInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public FavoritesRouter get() {
    // Arguments are evaluated left to right, so the providers are called in parameter order. If
    // one of them throws, no router is built and the providers after it are not called.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static FavoritesBuilder_Module_Router$streaming_releaseFactory create(
      Provider<FavoritesBuilder.Component> componentProvider, Provider<FavoritesView> viewProvider,
      Provider<FavoritesInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new FavoritesBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  public static FavoritesRouter router$streaming_release(FavoritesBuilder.Component component, FavoritesView view,
      FavoritesInteractor interactor, ScreenStack screenStack) {
    return Preconditions.checkNotNull(FavoritesBuilder.Module.router$streaming_release(component, view, interactor, screenStack),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
