/*
 * Provides the MutableRatingPromptActionsStream by calling the static, argument-free
 * MobileStreamingModule method of the same name, then checking the result for null.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_MutableRatingPromptActionsStream$streaming_releaseFactory implements Factory<MutableRatingPromptActionsStream> {
  /**
   * The factory has no fields, so create() can return this single shared instance.
   */
  private static final MobileStreamingModule_MutableRatingPromptActionsStream$streaming_releaseFactory INSTANCE = new MobileStreamingModule_MutableRatingPromptActionsStream$streaming_releaseFactory();

  @Override
  public MutableRatingPromptActionsStream get() {
    return mutableRatingPromptActionsStream$streaming_release();
  }

  /**
   * Hands back the same instance on every call rather than building a new one.
   */
  public static MobileStreamingModule_MutableRatingPromptActionsStream$streaming_releaseFactory create(
      ) {
    return INSTANCE;
  }

  /**
   * A null from the module surfaces here as a NullPointerException with the message below.
   */
  public static MutableRatingPromptActionsStream mutableRatingPromptActionsStream$streaming_release(
      ) {
    return Preconditions.checkNotNull(MobileStreamingModule.mutableRatingPromptActionsStream$streaming_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
