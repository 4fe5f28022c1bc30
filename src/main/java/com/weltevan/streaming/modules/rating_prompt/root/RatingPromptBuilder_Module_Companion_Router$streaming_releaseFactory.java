/*
 * Supplies a RatingPromptRouter by delegating to the router method on the module's Companion
 * object. The component, interactor and screen stack are resolved from their providers only when
 * get() runs. Callers can either hold a reusable factory through create() or build a router
 * directly from ready instances with the static router method. Both paths end in the same null
 * check.
 */
package com.weltevan.streaming.modules.rating_prompt.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RatingPromptBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<RatingPromptRouter> {
  /**
   * The Companion instance is held because its router method is an instance method, unlike the
   * static module methods used by the other factories.
   */
  private final RatingPromptBuilder.Module.Companion module;

  private final Provider<RatingPromptBuilder.Component> componentProvider;

  private final Provider<RatingPromptInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public RatingPromptBuilder_Module_Companion_Router$streaming_releaseFactory(
      RatingPromptBuilder.Module.Companion module,
      Provider<RatingPromptBuilder.Component> componentProvider,
      Provider<RatingPromptInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public RatingPromptRouter get() {
    // Each call pulls fresh values from the three providers and asks the module again, so whether
    // instances are shared depends on how those providers are scoped, not on this factory.
    return router$streaming_release(module, componentProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static RatingPromptBuilder_Module_Companion_Router$streaming_releaseFactory create(
      RatingPromptBuilder.Module.Companion module,
      Provider<RatingPromptBuilder.Component> componentProvider,
      Provider<RatingPromptInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new RatingPromptBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, interactorProvider, screenStackProvider);
  }

  public static RatingPromptRouter router$streaming_release(RatingPromptBuilder.Module.Companion module,
      RatingPromptBuilder.Component component, RatingPromptInteractor interactor,
      ScreenStack screenStack) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // returns null, so a null router never reaches the caller.
    return Preconditions.checkNotNull(module.router$streaming_release(component, interactor, screenStack),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
