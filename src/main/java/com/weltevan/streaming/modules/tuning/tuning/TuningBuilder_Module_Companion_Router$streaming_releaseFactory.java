/*
 * Creates a TuningRouter when the dependency graph asks for one. It resolves a component, a view,
 * an interactor and a screen stack from their providers and passes them to the router method on a
 * held TuningBuilder.Module.Companion instance. The construction logic stays in that companion;
 * this class only gathers the arguments and checks the result. Every get call resolves all four
 * providers again, so whether the same objects come back depends on how those providers are
 * scoped. A null router from the companion ends in a NullPointerException instead of being
 * returned.
 */
package com.weltevan.streaming.modules.tuning.tuning;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TuningBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<TuningRouter> {
  /**
   * Receiver for the router call, stored as a plain instance rather than a provider because the
   * method being called is an instance method of the companion.
   */
  private final TuningBuilder.Module.Companion module;

  private final Provider<TuningBuilder.Component> componentProvider;

  private final Provider<TuningView> viewProvider;

  private final Provider<TuningInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public TuningBuilder_Module_Companion_Router$streaming_releaseFactory(
      TuningBuilder.Module.Companion module, Provider<TuningBuilder.Component> componentProvider,
      Provider<TuningView> viewProvider, Provider<TuningInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public TuningRouter get() {
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static TuningBuilder_Module_Companion_Router$streaming_releaseFactory create(
      TuningBuilder.Module.Companion module,
      Provider<TuningBuilder.Component> componentProvider, Provider<TuningView> viewProvider,
      Provider<TuningInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new TuningBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  public static TuningRouter router$streaming_release(TuningBuilder.Module.Companion $this,
      TuningBuilder.Component component, TuningView view, TuningInteractor interactor,
      ScreenStack screenStack) {
    return Preconditions.checkNotNull($this.router$streaming_release(component, view, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
