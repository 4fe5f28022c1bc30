/*
 * Supplies TuningInteractor.TrackingInterface from the static argument-free method on
 * TuningBuilder.Module, and fails with a NullPointerException if that method returns null.
 */
package com.weltevan.streaming.modules.tuning.tuning;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TuningBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<TuningInteractor.TrackingInterface> {
  /**
   * A single shared factory is enough because the class holds no state, and create always returns
   * this one.
   */
  private static final TuningBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE = new TuningBuilder_Module_TrackingInterface$streaming_releaseFactory();

  @Override
  public TuningInteractor.TrackingInterface get() {
    // Calls the module method on every get, so whether the result is new or shared depends on that
    // method.
    return trackingInterface$streaming_release();
  }

  public static TuningBuilder_Module_TrackingInterface$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static TuningInteractor.TrackingInterface trackingInterface$streaming_release() {
    return Preconditions.checkNotNull(TuningBuilder.Module.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
