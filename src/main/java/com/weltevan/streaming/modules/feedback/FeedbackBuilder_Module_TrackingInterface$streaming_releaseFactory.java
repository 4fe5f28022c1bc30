/*
 * Supplies the tracking interface from the static
 * FeedbackBuilder.Module.trackingInterface$streaming_release. The factory has no state, so
 * create() always returns one shared INSTANCE. Every get() calls the module anew and rejects a
 * null result with NullPointerException, leaving caching to the component's DoubleCheck wrapper.
 */
package com.weltevan.streaming.modules.feedback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeedbackBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<FeedbackInteractor.TrackingInterface> {
  private static final FeedbackBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE = new FeedbackBuilder_Module_TrackingInterface$streaming_releaseFactory();

  @Override
  public FeedbackInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release();
  }

  public static FeedbackBuilder_Module_TrackingInterface$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static FeedbackInteractor.TrackingInterface trackingInterface$streaming_release() {
    return Preconditions.checkNotNull(FeedbackBuilder.Module.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
