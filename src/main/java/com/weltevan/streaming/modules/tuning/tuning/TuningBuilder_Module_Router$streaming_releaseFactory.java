/*
 * Creates a TuningRouter from a component, a view, an interactor and a screen stack by passing
 * them to the static router method on TuningBuilder.Module. It mirrors the companion-based router
 * factory but needs no module instance, so it stores only the four providers. Each get call
 * resolves all four providers anew and rejects a null router with a NullPointerException.
 */
package com.weltevan.streaming.modules.tuning.tuning;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TuningBuilder_Module_Router$streaming_releaseFactory implements Factory<TuningRouter> {
  private final Provider<TuningBuilder.Component> componentProvider;

  private final Provider<TuningView> viewProvider;

  private final Provider<TuningInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public TuningBuilder_Module_Router$streaming_releaseFactory(
      Provider<TuningBuilder.Component> componentProvider, Provider<TuningView> viewProvider,
      Provider<TuningInteractor> interactorProvider, Provider<ScreenStack> screenStackProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public TuningRouter get() {
    // Providers are resolved from left to right in the parameter order the module method expects,
    // so any side effects of resolving them happen in that order.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  /**
   * Builds a new factory on each call; the providers are captured but not resolved, so no
   * dependency is created here.
   */
  public static TuningBuilder_Module_Router$streaming_releaseFactory create(
      Provider<TuningBuilder.Component> componentProvider, Provider<TuningView> viewProvider,
      Provider<TuningInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new TuningBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  public static TuningRouter router$streaming_release(TuningBuilder.Component component,
      TuningView view, TuningInteractor interactor, ScreenStack screenStack) {
    return Preconditions.checkNotNull(TuningBuilder.Module.router$streaming_release(component, view, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
