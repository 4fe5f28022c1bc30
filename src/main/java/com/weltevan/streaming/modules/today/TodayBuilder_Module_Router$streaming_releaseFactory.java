/*
 * Builds the TodayRouter from four dependencies: the TodayBuilder.Component, the TodayView, the
 * TodayInteractor and the ScreenStack. get() resolves each one from its provider and passes them
 * to the static TodayBuilder.Module.router$streaming_release method, whose result must not be
 * null.
 */
package com.weltevan.streaming.modules.today;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TodayBuilder_Module_Router$streaming_releaseFactory implements Factory<TodayRouter> {
  /**
   * All four providers are stored unresolved, so none of the dependencies is created until get()
   * runs.
   */
  private final Provider<TodayBuilder.Component> componentProvider;

  private final Provider<TodayView> viewProvider;

  private final Provider<TodayInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public TodayBuilder_Module_Router$streaming_releaseFactory(
      Provider<TodayBuilder.Component> componentProvider, Provider<TodayView> viewProvider,
      Provider<TodayInteractor> interactorProvider, Provider<ScreenStack> screenStackProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public TodayRouter get() {
    // Java evaluates the arguments left to right, so the component, view, interactor and screen
    // stack providers are called in that order. If one of them throws, the later ones are not
    // called.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static TodayBuilder_Module_Router$streaming_releaseFactory create(
      Provider<TodayBuilder.Component> componentProvider, Provider<TodayView> viewProvider,
      Provider<TodayInteractor> interactorProvider, Provider<ScreenStack> screenStackProvider) {
    return new TodayBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  public static TodayRouter router$streaming_release(TodayBuilder.Component component,
      TodayView view, TodayInteractor interactor, ScreenStack screenStack) {
    // A null router from the module fails here with a NullPointerException.
    return Preconditions.checkNotNull(TodayBuilder.Module.router$streaming_release(component, view, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
