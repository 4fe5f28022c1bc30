/*
 * Builds the RatingPromptRouter through the static router method on RatingPromptBuilder.Module,
 * drawing the component, interactor and screen stack from providers each time get() runs. It
 * matches the Companion router factory in inputs and result, but it calls the module statically
 * and so holds no module reference. create() and the static router method both reach the same
 * null-checked call.
 */
package com.weltevan.streaming.modules.rating_prompt.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RatingPromptBuilder_Module_Router$streaming_releaseFactory implements Factory<RatingPromptRouter> {
  /**
   * The three providers are stored unresolved, so constructing the factory triggers no dependency
   * lookups.
   */
  private final Provider<RatingPromptBuilder.Component> componentProvider;

  private final Provider<RatingPromptInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public RatingPromptBuilder_Module_Router$streaming_releaseFactory(
      Provider<RatingPromptBuilder.Component> componentProvider,
      Provider<RatingPromptInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.componentProvider = componentProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public RatingPromptRouter get() {
    // The providers are queried in argument order (component, interactor, screen stack), and every
    // call makes a new module invocation.
    return router$streaming_release(componentProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static RatingPromptBuilder_Module_Router$streaming_releaseFactory create(
      Provider<RatingPromptBuilder.Component> componentProvider,
      Provider<RatingPromptInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new RatingPromptBuilder_Module_Router$streaming_releaseFactory(componentProvider, interactorProvider, screenStackProvider);
  }

  public static RatingPromptRouter router$streaming_release(RatingPromptBuilder.Component component,
      RatingPromptInteractor interactor, ScreenStack screenStack) {
    // Throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(RatingPromptBuilder.Module.router$streaming_release(component, interactor, screenStack),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
