/*
 * Turns an OpenStreamingSourceInteractor into the PlayerRootInteractor.Listener that the player
 * tree reports to. Each get() pulls an interactor from the held provider and passes it to the
 * module's static method, whose result is null-checked. The static method can also be called
 * directly by a caller that already holds an interactor, skipping the provider.
 */
package com.weltevan.streaming.modules.open_streaming_source;

import com.weltevan.streaming.modules.player.root.PlayerRootInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OpenStreamingSourceBuilder_Module_ProvidePlayerListener$streaming_releaseFactory
    implements Factory<PlayerRootInteractor.Listener> {
  /**
   * Resolved on each get(), so whether the same interactor comes back is decided by whoever built
   * this provider, not here.
   */
  private final Provider<OpenStreamingSourceInteractor> openStreamingSourceInteractorProvider;

  public OpenStreamingSourceBuilder_Module_ProvidePlayerListener$streaming_releaseFactory(
      Provider<OpenStreamingSourceInteractor> openStreamingSourceInteractorProvider) {
    this.openStreamingSourceInteractorProvider = openStreamingSourceInteractorProvider;
  }

  @Override
  public PlayerRootInteractor.Listener get() {
    return providePlayerListener$streaming_release(openStreamingSourceInteractorProvider.get());
  }

  public static OpenStreamingSourceBuilder_Module_ProvidePlayerListener$streaming_releaseFactory create(
      Provider<OpenStreamingSourceInteractor> openStreamingSourceInteractorProvider) {
    return new OpenStreamingSourceBuilder_Module_ProvidePlayerListener$streaming_releaseFactory(openStreamingSourceInteractorProvider);
  }

  public static PlayerRootInteractor.Listener providePlayerListener$streaming_release(
      OpenStreamingSourceInteractor openStreamingSourceInteractor) {
    // A null listener fails here with NullPointerException and this message.
    return Preconditions.checkNotNull(
        OpenStreamingSourceBuilder.Module.providePlayerListener$streaming_release(openStreamingSourceInteractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
