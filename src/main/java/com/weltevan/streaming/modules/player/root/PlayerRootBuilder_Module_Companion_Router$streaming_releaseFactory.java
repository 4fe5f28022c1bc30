/*
 * Builds a PlayerRootRouter by resolving a component, an interactor and a screen stack from three
 * providers and passing them to an instance method on PlayerRootBuilder.Module.Companion. It
 * rejects a null router.
 */
package com.weltevan.streaming.modules.player.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PlayerRootBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<PlayerRootRouter> {
  private final PlayerRootBuilder.Module.Companion module;

  // Provider for the component that the router is built from; it is resolved again inside each
  // get().
  private final Provider<PlayerRootBuilder.Component> componentProvider;

  private final Provider<PlayerRootInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public PlayerRootBuilder_Module_Companion_Router$streaming_releaseFactory(
      PlayerRootBuilder.Module.Companion module,
      Provider<PlayerRootBuilder.Component> componentProvider,
      Provider<PlayerRootInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  // All three providers are resolved on every call, and the module then builds a new router each
  // time; nothing is cached here. For example, two get() calls with fixed-instance providers give
  // two routers that share one interactor and one screen stack.
  @Override
  public PlayerRootRouter get() {
    return router$streaming_release(module, componentProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static PlayerRootBuilder_Module_Companion_Router$streaming_releaseFactory create(
      PlayerRootBuilder.Module.Companion module,
      Provider<PlayerRootBuilder.Component> componentProvider,
      Provider<PlayerRootInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new PlayerRootBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, interactorProvider, screenStackProvider);
  }

  // Static form of the construction step; it throws NullPointerException if the module method
  // returns null.
  public static PlayerRootRouter router$streaming_release(
      PlayerRootBuilder.Module.Companion instance, PlayerRootBuilder.Component component,
      PlayerRootInteractor interactor, ScreenStack screenStack) {
    return Preconditions.checkNotNull(instance.router$streaming_release(component, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
