/*
 * Supplies a PlayerRootInteractor.PlayerListener by passing an interactor, taken from a provider,
 * into the static method PlayerRootBuilder.Module.playerListener$streaming_release. It rejects a
 * null result.
 */
package com.weltevan.streaming.modules.player.root;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PlayerRootBuilder_Module_PlayerListener$streaming_releaseFactory implements Factory<PlayerRootInteractor.PlayerListener> {
  private final Provider<PlayerRootInteractor> playerInteractorProvider;

  public PlayerRootBuilder_Module_PlayerListener$streaming_releaseFactory(
      Provider<PlayerRootInteractor> playerInteractorProvider) {
    this.playerInteractorProvider = playerInteractorProvider;
  }

  // Resolves the interactor on each call and builds a new listener;
  // DaggerPlayerRootBuilder_Component wraps this factory in DoubleCheck, so it is asked only once
  // per component.
  @Override
  public PlayerRootInteractor.PlayerListener get() {
    return playerListener$streaming_release(playerInteractorProvider.get());
  }

  public static PlayerRootBuilder_Module_PlayerListener$streaming_releaseFactory create(
      Provider<PlayerRootInteractor> playerInteractorProvider) {
    return new PlayerRootBuilder_Module_PlayerListener$streaming_releaseFactory(playerInteractorProvider);
  }

  // Throws NullPointerException with the message shown if the static module method returns null.
  public static PlayerRootInteractor.PlayerListener playerListener$streaming_release(
      PlayerRootInteractor playerInteractor) {
    return Preconditions.checkNotNull(PlayerRootBuilder.Module.playerListener$streaming_release(playerInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
