/*
 * Creates a RootRouter by calling the companion object's router method with the component, view,
 * screen stack and interactor, each read from its own provider. Each get call resolves all four
 * providers again and asks for a new router, so a caller that needs one router per graph has to
 * wrap this factory in a caching provider. The static helper performs the same call for callers
 * that already hold the four values, and rejects a null result.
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
public final class RootBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<RootRouter> {
  private final RootBuilder.Module.Companion module;

  // Lets the router reach the component that built it, the same wiring the root component uses for
  // its own router.
  private final Provider<RootBuilder.Component> componentProvider;

  private final Provider<RootView> viewProvider;

  private final Provider<ScreenStack> screenStackProvider;

  private final Provider<RootInteractor> interactorProvider;

  public RootBuilder_Module_Companion_Router$streaming_releaseFactory(RootBuilder.Module.Companion module,
      Provider<RootBuilder.Component> componentProvider, Provider<RootView> viewProvider,
      Provider<ScreenStack> screenStackProvider, Provider<RootInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.screenStackProvider = screenStackProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public RootRouter get() {
    // The arguments are resolved from left to right, so the component and the view are fetched
    // before the screen stack; a memoized stack provider still hands back its cached instance.
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), screenStackProvider.get(), interactorProvider.get());
  }

  public static RootBuilder_Module_Companion_Router$streaming_releaseFactory create(
      RootBuilder.Module.Companion module, Provider<RootBuilder.Component> componentProvider,
      Provider<RootView> viewProvider, Provider<ScreenStack> screenStackProvider,
      Provider<RootInteractor> interactorProvider) {
    return new RootBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, screenStackProvider, interactorProvider);
  }

  // Fails with NullPointerException if the companion returns null, so a RootRouter from this
  // method is never null.
  public static RootRouter router$streaming_release(RootBuilder.Module.Companion instance,
      RootBuilder.Component component, RootView view, ScreenStack screenStack,
      RootInteractor interactor) {
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, screenStack, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
