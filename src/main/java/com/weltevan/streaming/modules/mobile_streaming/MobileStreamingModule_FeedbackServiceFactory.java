/*
 * Supplies the FeedbackService from the static, input-free MobileStreamingModule.feedbackService,
 * with one null check shared by get() and the static accessor.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.feedback.FeedbackService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_FeedbackServiceFactory implements Factory<FeedbackService> {
  /**
   * This is the shared instance that create() returns; it carries no fields.
   */
  private static final MobileStreamingModule_FeedbackServiceFactory INSTANCE = new MobileStreamingModule_FeedbackServiceFactory();

  @Override
  public FeedbackService get() {
    // Nothing is cached here: every call goes back to the module.
    return feedbackService();
  }

  public static MobileStreamingModule_FeedbackServiceFactory create() {
    return INSTANCE;
  }

  public static FeedbackService feedbackService() {
    return Preconditions.checkNotNull(MobileStreamingModule.feedbackService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
