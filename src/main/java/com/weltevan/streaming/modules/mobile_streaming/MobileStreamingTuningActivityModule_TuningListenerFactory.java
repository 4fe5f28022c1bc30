/*
 * Supplies a TuningInteractor.Listener by calling tuningListener() on the
 * MobileStreamingTuningActivityModule object the factory was built with, and rejects a null
 * result.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.modules.tuning.tuning.TuningInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingTuningActivityModule_TuningListenerFactory implements Factory<TuningInteractor.Listener> {
  /**
   * This factory needs a module instance, and every get() asks the same stored object.
   */
  private final MobileStreamingTuningActivityModule module;

  public MobileStreamingTuningActivityModule_TuningListenerFactory(
      MobileStreamingTuningActivityModule module) {
    this.module = module;
  }

  @Override
  public TuningInteractor.Listener get() {
    return tuningListener(module);
  }

  public static MobileStreamingTuningActivityModule_TuningListenerFactory create(
      MobileStreamingTuningActivityModule module) {
    return new MobileStreamingTuningActivityModule_TuningListenerFactory(module);
  }

  public static TuningInteractor.Listener tuningListener(MobileStreamingTuningActivityModule module) {
    // A null listener makes checkNotNull throw NullPointerException, and a null module also fails
    // here with NullPointerException.
    return Preconditions.checkNotNull(
        module.tuningListener(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
