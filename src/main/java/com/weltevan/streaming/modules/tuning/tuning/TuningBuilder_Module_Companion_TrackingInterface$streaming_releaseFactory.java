/*
 * Supplies TuningInteractor.TrackingInterface by calling the argument-free method on a held
 * TuningBuilder.Module.Companion instance, and turns a null result into a NullPointerException
 * that carries the fixed message.
 */
package com.weltevan.streaming.modules.tuning.tuning;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TuningBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<TuningInteractor.TrackingInterface> {
  private final TuningBuilder.Module.Companion module;

  public TuningBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(
      TuningBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public TuningInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release(module);
  }

  /**
   * Returns a new factory on every call, unlike the module-level TrackingInterface factory, which
   * hands out one shared instance.
   */
  public static TuningBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(
      TuningBuilder.Module.Companion module) {
    return new TuningBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
  }

  /**
   * Static form that can be called without building the factory; get delegates here, so both paths
   * share the same null check.
   */
  public static TuningInteractor.TrackingInterface trackingInterface$streaming_release(
      TuningBuilder.Module.Companion $this) {
    return Preconditions.checkNotNull($this.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
