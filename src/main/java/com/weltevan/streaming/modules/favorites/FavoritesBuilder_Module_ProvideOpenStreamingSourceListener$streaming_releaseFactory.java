/*
 * Provides an OpenStreamingSourceInteractor.Listener built from a FavoritesRouter, so code that
 * asks for the listener type receives an object made from the favorites router. get() resolves the
 * router from its provider and passes it to the static FavoritesBuilder.Module method. A null
 * return becomes a NullPointerException.
 */
package com.weltevan.streaming.modules.favorites;

import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavoritesBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory implements Factory<OpenStreamingSourceInteractor.Listener> {
  private final Provider<FavoritesRouter> favoritesRouterProvider;

  public FavoritesBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory(
      Provider<FavoritesRouter> favoritesRouterProvider) {
    this.favoritesRouterProvider = favoritesRouterProvider;
  }

  @Override
  public OpenStreamingSourceInteractor.Listener get() {
    // Resolving the router here means building the listener also builds the router's own inputs,
    // which are the component, view, interactor and screen stack.
    return provideOpenStreamingSourceListener$streaming_release(favoritesRouterProvider.get());
  }

  public static FavoritesBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory create(
      Provider<FavoritesRouter> favoritesRouterProvider) {
    return new FavoritesBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory(favoritesRouterProvider);
  }

  public static OpenStreamingSourceInteractor.Listener provideOpenStreamingSourceListener$streaming_release(
      FavoritesRouter favoritesRouter) {
    return Preconditions.checkNotNull(FavoritesBuilder.Module.provideOpenStreamingSourceListener$streaming_release(favoritesRouter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
