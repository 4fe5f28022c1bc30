/*
 * Supplies BrowseInteractor.TrackingInterface from a module method that takes no arguments, so
 * this factory holds no providers.
 */
package com.weltevan.streaming.modules.browse;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BrowseBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<BrowseInteractor.TrackingInterface> {
  /**
   * The factory has no state, so create() hands out this one shared instance. Each get() still
   * calls the module method rather than caching its result.
   */
  private static final BrowseBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE =
      new BrowseBuilder_Module_TrackingInterface$streaming_releaseFactory();

  @Override
  public BrowseInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release();
  }

  public static BrowseBuilder_Module_TrackingInterface$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static BrowseInteractor.TrackingInterface trackingInterface$streaming_release() {
    return Preconditions.checkNotNull(
        BrowseBuilder.Module.trackingInterface$streaming_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
