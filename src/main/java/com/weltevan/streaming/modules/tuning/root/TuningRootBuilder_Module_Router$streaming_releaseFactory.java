/*
 * Factory that builds the TuningRootRouter by calling the static TuningRootBuilder.Module method
 * with the component, the view, the screen stack and the interactor. The component creates it with
 * its own providers and wraps it in DoubleCheck, so get() runs once per component. The router then
 * receives the component itself, its view, its single screen stack and the interactor given to the
 * builder. get() reads the four providers in argument order on every call.
 */
package com.weltevan.streaming.modules.tuning.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TuningRootBuilder_Module_Router$streaming_releaseFactory implements Factory<TuningRootRouter> {
  private final Provider<TuningRootBuilder.Component> componentProvider;

  private final Provider<TuningRootView> viewProvider;

  private final Provider<ScreenStack> screenStackProvider;

  private final Provider<TuningRootInteractor> interactorProvider;

  public TuningRootBuilder_Module_Router$streaming_releaseFactory(
      Provider<TuningRootBuilder.Component> componentProvider, Provider<TuningRootView> viewProvider,
      Provider<ScreenStack> screenStackProvider, Provider<TuningRootInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.screenStackProvider = screenStackProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public TuningRootRouter get() {
    return router$streaming_release(componentProvider.get(), viewProvider.get(), screenStackProvider.get(), interactorProvider.get());
  }

  public static TuningRootBuilder_Module_Router$streaming_releaseFactory create(
      Provider<TuningRootBuilder.Component> componentProvider, Provider<TuningRootView> viewProvider,
      Provider<ScreenStack> screenStackProvider, Provider<TuningRootInteractor> interactorProvider) {
    return new TuningRootBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, screenStackProvider, interactorProvider);
  }

  public static TuningRootRouter router$streaming_release(TuningRootBuilder.Component component, TuningRootView view,
      ScreenStack screenStack, TuningRootInteractor interactor) {
    // A module method that returns null is reported here with NullPointerException, rather than
    // failing later wherever the router is used.
    return Preconditions.checkNotNull(TuningRootBuilder.Module.router$streaming_release(component, view, screenStack, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
