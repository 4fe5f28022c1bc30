/*
 * Supplies a FeedbackModel by calling feedbackModel$streaming_release on a stored Companion module
 * instance. get() and the static method share the same non-null check, so a null from the module
 * throws NullPointerException. Nothing is cached, and create() builds a new factory for each
 * module passed.
 */
package com.weltevan.streaming.modules.feedback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeedbackBuilder_Module_Companion_FeedbackModel$streaming_releaseFactory implements Factory<FeedbackModel> {
  private final FeedbackBuilder.Module.Companion module;

  public FeedbackBuilder_Module_Companion_FeedbackModel$streaming_releaseFactory(
      FeedbackBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public FeedbackModel get() {
    return feedbackModel$streaming_release(module);
  }

  public static FeedbackBuilder_Module_Companion_FeedbackModel$streaming_releaseFactory create(
      FeedbackBuilder.Module.Companion module) {
    return new FeedbackBuilder_Module_Companion_FeedbackModel$streaming_releaseFactory(module);
  }

  public static FeedbackModel feedbackModel$streaming_release(FeedbackBuilder.Module.Companion instance) {
    return Preconditions.checkNotNull(instance.feedbackModel$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
