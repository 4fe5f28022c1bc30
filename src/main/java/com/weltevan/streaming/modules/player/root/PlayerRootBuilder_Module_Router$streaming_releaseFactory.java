/*
 * Supplies a PlayerRootRouter by resolving a component, an interactor and a screen stack from
 * three providers and handing them to PlayerRootBuilder.Module.router$streaming_release. get()
 * resolves the providers in that order and then delegates to the static router$streaming_release.
 * That method rejects a null module result before returning. create builds a factory around the
 * same three providers as the constructor.
 */
package com.weltevan.streaming.modules.player.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerRootBuilder_Module_Router$streaming_releaseFactory implements Factory<PlayerRootRouter> {
  private final Provider<PlayerRootBuilder.Component> componentProvider;

  private final Provider<PlayerRootInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public PlayerRootBuilder_Module_Router$streaming_releaseFactory(
      Provider<PlayerRootBuilder.Component> componentProvider,
      Provider<PlayerRootInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.componentProvider = componentProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public PlayerRootRouter get() {
    // Every call asks all three providers again, so whether callers share one router or get a new
    // one depends on the providers and the module method, not on this factory.
    return router$streaming_release(componentProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static PlayerRootBuilder_Module_Router$streaming_releaseFactory create(
      Provider<PlayerRootBuilder.Component> componentProvider,
      Provider<PlayerRootInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new PlayerRootBuilder_Module_Router$streaming_releaseFactory(componentProvider, interactorProvider, screenStackProvider);
  }

  public static PlayerRootRouter router$streaming_release(
      PlayerRootBuilder.Component component, PlayerRootInteractor interactor,
      ScreenStack screenStack) {
    // A null from the module method makes checkNotNull throw with this message instead of
    // returning null, so this path never yields a null router.
    return Preconditions.checkNotNull(PlayerRootBuilder.Module.router$streaming_release(component, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
