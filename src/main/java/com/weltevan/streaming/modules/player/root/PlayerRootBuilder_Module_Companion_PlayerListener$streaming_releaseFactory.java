/*
 * Supplies a PlayerRootInteractor.PlayerListener by passing an interactor, taken from a provider,
 * into an instance method on PlayerRootBuilder.Module.Companion. It rejects a null result.
 */
package com.weltevan.streaming.modules.player.root;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PlayerRootBuilder_Module_Companion_PlayerListener$streaming_releaseFactory implements Factory<PlayerRootInteractor.PlayerListener> {
  // The module object whose method actually builds the listener; it is supplied by whoever calls
  // create().
  private final PlayerRootBuilder.Module.Companion module;

  private final Provider<PlayerRootInteractor> playerInteractorProvider;

  public PlayerRootBuilder_Module_Companion_PlayerListener$streaming_releaseFactory(
      PlayerRootBuilder.Module.Companion module,
      Provider<PlayerRootInteractor> playerInteractorProvider) {
    this.module = module;
    this.playerInteractorProvider = playerInteractorProvider;
  }

  // No caching happens here: each call pulls an interactor from the provider and builds a new
  // listener, so a caller that wants a single instance must wrap this factory, for example in
  // DoubleCheck.
  @Override
  public PlayerRootInteractor.PlayerListener get() {
    return playerListener$streaming_release(module, playerInteractorProvider.get());
  }

  public static PlayerRootBuilder_Module_Companion_PlayerListener$streaming_releaseFactory create(
      PlayerRootBuilder.Module.Companion module,
      Provider<PlayerRootInteractor> playerInteractorProvider) {
    return new PlayerRootBuilder_Module_Companion_PlayerListener$streaming_releaseFactory(module, playerInteractorProvider);
  }

  // Static form that lets callers build the listener without a factory; it throws
  // NullPointerException if the module method returns null.
  public static PlayerRootInteractor.PlayerListener playerListener$streaming_release(
      PlayerRootBuilder.Module.Companion instance, PlayerRootInteractor playerInteractor) {
    return Preconditions.checkNotNull(instance.playerListener$streaming_release(playerInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
