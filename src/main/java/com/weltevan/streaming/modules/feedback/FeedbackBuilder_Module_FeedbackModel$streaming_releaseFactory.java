/*
 * Supplies a FeedbackModel from the static FeedbackBuilder.Module.feedbackModel$streaming_release.
 * The factory has no state, so create() returns a single shared INSTANCE. Each get() calls the
 * module again, which leaves sharing one model to the caller, as the component does by wrapping
 * this factory in DoubleCheck.
 */
package com.weltevan.streaming.modules.feedback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeedbackBuilder_Module_FeedbackModel$streaming_releaseFactory implements Factory<FeedbackModel> {
  private static final FeedbackBuilder_Module_FeedbackModel$streaming_releaseFactory INSTANCE = new FeedbackBuilder_Module_FeedbackModel$streaming_releaseFactory();

  @Override
  public FeedbackModel get() {
    return feedbackModel$streaming_release();
  }

  public static FeedbackBuilder_Module_FeedbackModel$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static FeedbackModel feedbackModel$streaming_release() {
    return Preconditions.checkNotNull(FeedbackBuilder.Module.feedbackModel$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
