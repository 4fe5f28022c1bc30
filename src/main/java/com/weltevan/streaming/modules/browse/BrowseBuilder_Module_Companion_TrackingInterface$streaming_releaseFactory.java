/*
 * Supplies a BrowseInteractor.TrackingInterface to Dagger by calling the Companion module with no
 * other dependencies. get() forwards the stored module to the static method, which calls
 * trackingInterface$streaming_release and rejects a null result.
 */
package com.weltevan.streaming.modules.browse;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BrowseBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<BrowseInteractor.TrackingInterface> {
  private final BrowseBuilder.Module.Companion module;

  public BrowseBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(
      BrowseBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public BrowseInteractor.TrackingInterface get() {
    // This factory has no provider, so every call depends only on the module and on whatever the
    // module returns.
    return trackingInterface$streaming_release(module);
  }

  public static BrowseBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(
      BrowseBuilder.Module.Companion module) {
    return new BrowseBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
  }

  public static BrowseInteractor.TrackingInterface trackingInterface$streaming_release(
      BrowseBuilder.Module.Companion module) {
    // A null from the module makes checkNotNull throw NullPointerException with this message.
    return Preconditions.checkNotNull(module.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
