/*
 * Builds the BrowseRouter from four dependencies: the browse component, its view, its interactor
 * and the screen stack. get() resolves each provider once and passes the results to
 * BrowseBuilder.Module's router method. A null router fails the non-null check instead of being
 * injected.
 */
package com.weltevan.streaming.modules.browse;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BrowseBuilder_Module_Router$streaming_releaseFactory implements Factory<BrowseRouter> {
  private final Provider<BrowseBuilder.Component> componentProvider;

  private final Provider<BrowseView> viewProvider;

  private final Provider<BrowseInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public BrowseBuilder_Module_Router$streaming_releaseFactory(
      Provider<BrowseBuilder.Component> componentProvider,
      Provider<BrowseView> viewProvider,
      Provider<BrowseInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public BrowseRouter get() {
    // Java evaluates arguments left to right, so the component is obtained first, then the view,
    // the interactor and the screen stack. If one provider throws, the providers after it are
    // never asked.
    return router$streaming_release(
        componentProvider.get(),
        viewProvider.get(),
        interactorProvider.get(),
        screenStackProvider.get());
  }

  public static BrowseBuilder_Module_Router$streaming_releaseFactory create(
      Provider<BrowseBuilder.Component> componentProvider,
      Provider<BrowseView> viewProvider,
      Provider<BrowseInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new BrowseBuilder_Module_Router$streaming_releaseFactory(
        componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  /**
   * Applies the same null check as get(), for callers that already hold all four values and need
   * no providers.
   */
  public static BrowseRouter router$streaming_release(
      BrowseBuilder.Component component,
      BrowseView view,
      BrowseInteractor interactor,
      ScreenStack screenStack) {
    return Preconditions.checkNotNull(
        BrowseBuilder.Module.router$streaming_release(component, view, interactor, screenStack),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
