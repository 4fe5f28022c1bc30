/*
 * Factory that builds a TuningRootRouter through the module's Companion object from four
 * dependencies: the component, the view, a screen stack and the interactor. get() resolves each
 * provider on every call, in that order, and passes the results on. It yields whatever the
 * Companion returns on each call, with no caching here, and a null result raises
 * NullPointerException with the message shown.
 */
package com.weltevan.streaming.modules.tuning.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TuningRootBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<TuningRootRouter> {
  private final TuningRootBuilder.Module.Companion module;

  private final Provider<TuningRootBuilder.Component> componentProvider;

  private final Provider<TuningRootView> viewProvider;

  private final Provider<ScreenStack> screenStackProvider;

  private final Provider<TuningRootInteractor> interactorProvider;

  public TuningRootBuilder_Module_Companion_Router$streaming_releaseFactory(
      TuningRootBuilder.Module.Companion module, Provider<TuningRootBuilder.Component> componentProvider,
      Provider<TuningRootView> viewProvider, Provider<ScreenStack> screenStackProvider,
      Provider<TuningRootInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.screenStackProvider = screenStackProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public TuningRootRouter get() {
    // A scoped screenStackProvider is what makes the router share its stack with other users; an
    // unscoped one would hand it a new stack each time.
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), screenStackProvider.get(), interactorProvider.get());
  }

  public static TuningRootBuilder_Module_Companion_Router$streaming_releaseFactory create(
      TuningRootBuilder.Module.Companion module, Provider<TuningRootBuilder.Component> componentProvider,
      Provider<TuningRootView> viewProvider, Provider<ScreenStack> screenStackProvider,
      Provider<TuningRootInteractor> interactorProvider) {
    return new TuningRootBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, screenStackProvider, interactorProvider);
  }

  /**
   * Static form used by get(); callers that already hold resolved objects can call it directly and
   * still get the null check.
   */
  public static TuningRootRouter router$streaming_release(TuningRootBuilder.Module.Companion instance,
      TuningRootBuilder.Component component, TuningRootView view, ScreenStack screenStack,
      TuningRootInteractor interactor) {
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, screenStack, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
