/*
 * Produces the root router by passing the component, view, screen stack and interactor from their
 * providers to the static RootBuilder.Module router method. The root component passes its own
 * providers here and wraps the result in DoubleCheck, so one router is made per component, on the
 * first rootRouter call. A null router throws NullPointerException, not a null return.
 */
package com.weltevan.streaming.modules.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RootBuilder_Module_Router$streaming_releaseFactory implements Factory<RootRouter> {
  // In the root component this provider returns the component instance itself.
  private final Provider<RootBuilder.Component> componentProvider;

  private final Provider<RootView> viewProvider;

  private final Provider<ScreenStack> screenStackProvider;

  private final Provider<RootInteractor> interactorProvider;

  public RootBuilder_Module_Router$streaming_releaseFactory(Provider<RootBuilder.Component> componentProvider,
      Provider<RootView> viewProvider, Provider<ScreenStack> screenStackProvider,
      Provider<RootInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.screenStackProvider = screenStackProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public RootRouter get() {
    // Calls every input provider on each get, so without caching two calls would create two
    // routers sharing whatever the inputs cache.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), screenStackProvider.get(), interactorProvider.get());
  }

  public static RootBuilder_Module_Router$streaming_releaseFactory create(
      Provider<RootBuilder.Component> componentProvider, Provider<RootView> viewProvider,
      Provider<ScreenStack> screenStackProvider, Provider<RootInteractor> interactorProvider) {
    return new RootBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, screenStackProvider, interactorProvider);
  }

  // Takes values, not providers, so callers that already hold the inputs skip the provider
  // indirection.
  public static RootRouter router$streaming_release(RootBuilder.Component component, RootView view,
      ScreenStack screenStack, RootInteractor interactor) {
    return Preconditions.checkNotNull(RootBuilder.Module.router$streaming_release(component, view, screenStack, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
