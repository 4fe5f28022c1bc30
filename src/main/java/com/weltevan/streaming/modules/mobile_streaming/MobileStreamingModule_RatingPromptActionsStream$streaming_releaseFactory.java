/*
 * Yields a RatingPromptActionsStream for Dagger by taking a MutableRatingPromptActionsStream from
 * its provider and passing it to
 * MobileStreamingModule.ratingPromptActionsStream$streaming_release, then returns that method's
 * non-null result.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptActionsStream;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MobileStreamingModule_RatingPromptActionsStream$streaming_releaseFactory implements Factory<RatingPromptActionsStream> {
  /**
   * The provider is stored unresolved, so the mutable stream is only requested when get() is
   * called.
   */
  private final Provider<MutableRatingPromptActionsStream> mutableRatingPromptActionsStreamProvider;

  public MobileStreamingModule_RatingPromptActionsStream$streaming_releaseFactory(
      Provider<MutableRatingPromptActionsStream> mutableRatingPromptActionsStreamProvider) {
    this.mutableRatingPromptActionsStreamProvider = mutableRatingPromptActionsStreamProvider;
  }

  @Override
  public RatingPromptActionsStream get() {
    // The class keeps no result, so repeated get() calls repeat both the provider lookup and the
    // module call.
    return ratingPromptActionsStream$streaming_release(mutableRatingPromptActionsStreamProvider.get());
  }

  public static MobileStreamingModule_RatingPromptActionsStream$streaming_releaseFactory create(
      Provider<MutableRatingPromptActionsStream> mutableRatingPromptActionsStreamProvider) {
    // Returns a new factory around the given provider; the provider is not checked for null here.
    return new MobileStreamingModule_RatingPromptActionsStream$streaming_releaseFactory(mutableRatingPromptActionsStreamProvider);
  }

  public static RatingPromptActionsStream ratingPromptActionsStream$streaming_release(
      MutableRatingPromptActionsStream mutableRatingPromptActionsStream) {
    // A null from the module raises NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(
        MobileStreamingModule.ratingPromptActionsStream$streaming_release(mutableRatingPromptActionsStream), "Cannot return null from a non-@Nullable @Provides method");
  }
}
