/*
 * Supplies FavoritesInteractor.TrackingInterface from the no-argument static method on
 * FavoritesBuilder.Module. The factory therefore holds no state, and every call to create()
 * returns one shared instance. A null result from the module method raises a NullPointerException.
 */
package com.weltevan.streaming.modules.favorites;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FavoritesBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<FavoritesInteractor.TrackingInterface> {
  @Override
  public FavoritesInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release();
  }

  public static FavoritesBuilder_Module_TrackingInterface$streaming_releaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FavoritesInteractor.TrackingInterface trackingInterface$streaming_release() {
    return Preconditions.checkNotNull(FavoritesBuilder.Module.trackingInterface$streaming_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The holder class is initialized on first access to INSTANCE, so the single factory is created
   * lazily and only once under the JVM's class-initialization rules.
   */
  private static final class InstanceHolder {
    private static final FavoritesBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE = new FavoritesBuilder_Module_TrackingInterface$streaming_releaseFactory();
  }
}
