/*
 * Supplies TodayInteractor.TrackingInterface to Dagger by calling an instance method on a held
 * TodayBuilder.Module.Companion object. Both get() and the static helper go through that companion
 * method and reject a null result.
 */
package com.weltevan.streaming.modules.today;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TodayBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<TodayInteractor.TrackingInterface> {
  private final TodayBuilder.Module.Companion module;

  public TodayBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(
      TodayBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public TodayInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release(module);
  }

  public static TodayBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(
      TodayBuilder.Module.Companion module) {
    return new TodayBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
  }

  public static TodayInteractor.TrackingInterface trackingInterface$streaming_release(
      TodayBuilder.Module.Companion instance) {
    // If the companion method returns null, checkNotNull throws a NullPointerException with this
    // message, so callers never receive null.
    return Preconditions.checkNotNull(instance.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
