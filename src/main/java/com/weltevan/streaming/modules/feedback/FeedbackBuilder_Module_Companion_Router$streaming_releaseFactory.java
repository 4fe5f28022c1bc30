/*
 * Builds a FeedbackRouter from a Companion module instance and four providers. get() resolves each
 * provider at call time, in the order component, view, interactor, screen stack, and passes the
 * results to the module's router$streaming_release. A null result is rejected with
 * NullPointerException. The factory keeps no router, so a caller that needs one router per graph
 * must wrap it in a caching provider.
 */
package com.weltevan.streaming.modules.feedback;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeedbackBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<FeedbackRouter> {
  private final FeedbackBuilder.Module.Companion module;

  private final Provider<FeedbackBuilder.Component> componentProvider;

  private final Provider<FeedbackView> viewProvider;

  private final Provider<FeedbackInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public FeedbackBuilder_Module_Companion_Router$streaming_releaseFactory(
      FeedbackBuilder.Module.Companion module,
      Provider<FeedbackBuilder.Component> componentProvider,
      Provider<FeedbackView> viewProvider,
      Provider<FeedbackInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public FeedbackRouter get() {
    // Every get() pulls values from all four providers again, so a provider that builds new
    // objects supplies new router inputs each time.
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static FeedbackBuilder_Module_Companion_Router$streaming_releaseFactory create(
      FeedbackBuilder.Module.Companion module,
      Provider<FeedbackBuilder.Component> componentProvider,
      Provider<FeedbackView> viewProvider,
      Provider<FeedbackInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new FeedbackBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  /**
   * A static path for callers that already hold the four objects; it skips the providers but
   * applies the same null check.
   */
  public static FeedbackRouter router$streaming_release(FeedbackBuilder.Module.Companion instance,
      FeedbackBuilder.Component component, FeedbackView view, FeedbackInteractor interactor,
      ScreenStack screenStack) {
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
