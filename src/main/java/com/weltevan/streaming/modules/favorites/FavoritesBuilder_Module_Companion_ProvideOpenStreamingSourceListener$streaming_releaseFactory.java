/*
 * Turns the favorites router into the OpenStreamingSourceInteractor.Listener that the favorites
 * screen exposes. get reads the router from its provider and hands it to the module companion's
 * provideOpenStreamingSourceListener method, which builds the listener. A null listener is
 * rejected with NullPointerException. There is no memoization here, so each get builds a new
 * listener.
 */
package com.weltevan.streaming.modules.favorites;

import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavoritesBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory implements Factory<OpenStreamingSourceInteractor.Listener> {
  private final FavoritesBuilder.Module.Companion module;

  private final Provider<FavoritesRouter> favoritesRouterProvider;

  public FavoritesBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory(
      FavoritesBuilder.Module.Companion module,
      Provider<FavoritesRouter> favoritesRouterProvider) {
    this.module = module;
    this.favoritesRouterProvider = favoritesRouterProvider;
  }

  @Override
  public OpenStreamingSourceInteractor.Listener get() {
    // The router is read on every get; if the router provider is not memoizing, each listener
    // would be bound to a different router.
    return provideOpenStreamingSourceListener$streaming_release(module, favoritesRouterProvider.get());
  }

  public static FavoritesBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory create(
      FavoritesBuilder.Module.Companion module,
      Provider<FavoritesRouter> favoritesRouterProvider) {
    return new FavoritesBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory(module, favoritesRouterProvider);
  }

  public static OpenStreamingSourceInteractor.Listener provideOpenStreamingSourceListener$streaming_release(
      FavoritesBuilder.Module.Companion instance, FavoritesRouter favoritesRouter) {
    // Static, so the same call can be used without a factory instance when the module and router
    // are already at hand.
    return Preconditions.checkNotNull(instance.provideOpenStreamingSourceListener$streaming_release(favoritesRouter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
