/*
 * Builds a FeedbackRouter through the static FeedbackBuilder.Module.router$streaming_release from
 * four providers for the component, view, interactor and screen stack. The component creates one
 * of these factories in initialize() and wraps it in DoubleCheck, so get() normally runs once per
 * component. A null router from the module throws NullPointerException.
 */
package com.weltevan.streaming.modules.feedback;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeedbackBuilder_Module_Router$streaming_releaseFactory implements Factory<FeedbackRouter> {
  private final Provider<FeedbackBuilder.Component> componentProvider;

  private final Provider<FeedbackView> viewProvider;

  private final Provider<FeedbackInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public FeedbackBuilder_Module_Router$streaming_releaseFactory(
      Provider<FeedbackBuilder.Component> componentProvider,
      Provider<FeedbackView> viewProvider,
      Provider<FeedbackInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public FeedbackRouter get() {
    // The four providers are read at call time, not at construction. This lets the component pass
    // a provider of itself before it has finished initializing.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static FeedbackBuilder_Module_Router$streaming_releaseFactory create(
      Provider<FeedbackBuilder.Component> componentProvider,
      Provider<FeedbackView> viewProvider,
      Provider<FeedbackInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new FeedbackBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  /**
   * Used by get() and also callable directly with ready objects; both paths apply the same null
   * check.
   */
  public static FeedbackRouter router$streaming_release(FeedbackBuilder.Component component,
      FeedbackView view, FeedbackInteractor interactor, ScreenStack screenStack) {
    return Preconditions.checkNotNull(FeedbackBuilder.Module.router$streaming_release(component, view, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
