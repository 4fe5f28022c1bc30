/*
 * Supplies the TrackingInterface from a static module method with no inputs. create() returns one
 * shared factory instance, and get() forwards to the null-checked static helper.
 */
package com.weltevan.streaming.modules.rating_prompt.root;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RatingPromptBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<RatingPromptInteractor.TrackingInterface> {
  /**
   * The factory is stateless, so a single eager instance covers all callers.
   */
  private static final RatingPromptBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE = new RatingPromptBuilder_Module_TrackingInterface$streaming_releaseFactory();

  @Override
  public RatingPromptInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release();
  }

  public static RatingPromptBuilder_Module_TrackingInterface$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static RatingPromptInteractor.TrackingInterface trackingInterface$streaming_release() {
    return Preconditions.checkNotNull(RatingPromptBuilder.Module.trackingInterface$streaming_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
