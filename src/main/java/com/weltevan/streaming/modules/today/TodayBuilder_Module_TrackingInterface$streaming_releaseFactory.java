/*
 * Supplies TodayInteractor.TrackingInterface from a static TodayBuilder.Module method that takes
 * no dependencies, so a single shared factory instance serves every caller.
 */
package com.weltevan.streaming.modules.today;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TodayBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<TodayInteractor.TrackingInterface> {
  /**
   * Created once when the class loads; the factory has no fields, so every create() returns this
   * same object.
   */
  private static final TodayBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE = new TodayBuilder_Module_TrackingInterface$streaming_releaseFactory();

  @Override
  public TodayInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release();
  }

  public static TodayBuilder_Module_TrackingInterface$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static TodayInteractor.TrackingInterface trackingInterface$streaming_release() {
    return Preconditions.checkNotNull(TodayBuilder.Module.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
