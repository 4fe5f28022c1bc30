/*
 * Supplies FavoritesInteractor.TrackingInterface by calling an instance method on the
 * FavoritesBuilder.Module.Companion object stored at construction. get() forwards to the static
 * helper, which calls that method and turns a null result into a NullPointerException with a fixed
 * message.
 */
package com.weltevan.streaming.modules.favorites;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FavoritesBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<FavoritesInteractor.TrackingInterface> {
  private final FavoritesBuilder.Module.Companion module;

  public FavoritesBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(
      FavoritesBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public FavoritesInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release(module);
  }

  public static FavoritesBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(
      FavoritesBuilder.Module.Companion module) {
    return new FavoritesBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
  }

  public static FavoritesInteractor.TrackingInterface trackingInterface$streaming_release(
      FavoritesBuilder.Module.Companion instance) {
    // Preconditions.checkNotNull throws NullPointerException with this message when the companion
    // method returns null; otherwise it returns the companion's object unchanged.
    return Preconditions.checkNotNull(instance.trackingInterface$streaming_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
