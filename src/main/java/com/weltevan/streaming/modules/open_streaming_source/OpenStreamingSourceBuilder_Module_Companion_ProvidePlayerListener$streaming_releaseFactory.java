/*
 * Builds the player-root listener from an open-streaming-source interactor by calling the module
 * companion's listener method. get() reads the interactor provider on every call and passes that
 * value straight on, so nothing is cached here and each call can yield a new listener.
 */
package com.weltevan.streaming.modules.open_streaming_source;

import com.weltevan.streaming.modules.player.root.PlayerRootInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OpenStreamingSourceBuilder_Module_Companion_ProvidePlayerListener$streaming_releaseFactory implements Factory<PlayerRootInteractor.Listener> {
  private final OpenStreamingSourceBuilder.Module.Companion module;

  /**
   * Read lazily inside get() rather than in the constructor, so the provider's value can be
   * supplied after this factory exists.
   */
  private final Provider<OpenStreamingSourceInteractor> openStreamingSourceInteractorProvider;

  public OpenStreamingSourceBuilder_Module_Companion_ProvidePlayerListener$streaming_releaseFactory(
      OpenStreamingSourceBuilder.Module.Companion module,
      Provider<OpenStreamingSourceInteractor> openStreamingSourceInteractorProvider) {
    this.module = module;
    this.openStreamingSourceInteractorProvider = openStreamingSourceInteractorProvider;
  }

  @Override
  public PlayerRootInteractor.Listener get() {
    return providePlayerListener$streaming_release(module, openStreamingSourceInteractorProvider.get());
  }

  public static OpenStreamingSourceBuilder_Module_Companion_ProvidePlayerListener$streaming_releaseFactory create(
      OpenStreamingSourceBuilder.Module.Companion module,
      Provider<OpenStreamingSourceInteractor> openStreamingSourceInteractorProvider) {
    return new OpenStreamingSourceBuilder_Module_Companion_ProvidePlayerListener$streaming_releaseFactory(module, openStreamingSourceInteractorProvider);
  }

  /**
   * Static form for callers that already hold the interactor. A null from the module method throws
   * NullPointerException with the quoted message rather than reaching the caller.
   */
  public static PlayerRootInteractor.Listener providePlayerListener$streaming_release(
      OpenStreamingSourceBuilder.Module.Companion module,
      OpenStreamingSourceInteractor openStreamingSourceInteractor) {
    return Preconditions.checkNotNull(
        module.providePlayerListener$streaming_release(openStreamingSourceInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
