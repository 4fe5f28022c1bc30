/*
 * Supplies the feedback tracking interface by calling trackingInterface$streaming_release on the
 * Companion module held by the factory. Each get() asks the module again and keeps nothing between
 * calls. A null return becomes a NullPointerException with the message shown, and create() wraps
 * whatever module instance it is given without checking it.
 */
package com.weltevan.streaming.modules.feedback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeedbackBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<FeedbackInteractor.TrackingInterface> {
  private final FeedbackBuilder.Module.Companion module;

  public FeedbackBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(
      FeedbackBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public FeedbackInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release(module);
  }

  public static FeedbackBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(
      FeedbackBuilder.Module.Companion module) {
    return new FeedbackBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
  }

  public static FeedbackInteractor.TrackingInterface trackingInterface$streaming_release(FeedbackBuilder.Module.Companion instance) {
    return Preconditions.checkNotNull(instance.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
