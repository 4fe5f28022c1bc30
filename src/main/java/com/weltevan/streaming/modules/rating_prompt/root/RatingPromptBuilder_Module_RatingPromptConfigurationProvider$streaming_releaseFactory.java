/*
 * Provides the RatingPromptConfigurationProvider by calling a static module method that needs no
 * inputs. create() therefore returns one shared stateless instance, and get() forwards to the
 * static helper that null-checks the module's result.
 */
package com.weltevan.streaming.modules.rating_prompt.root;

import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptConfigurationProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RatingPromptBuilder_Module_RatingPromptConfigurationProvider$streaming_releaseFactory implements Factory<RatingPromptConfigurationProvider> {
  /**
   * This instance is shared because there are no fields that could differ between factories.
   */
  private static final RatingPromptBuilder_Module_RatingPromptConfigurationProvider$streaming_releaseFactory INSTANCE = new RatingPromptBuilder_Module_RatingPromptConfigurationProvider$streaming_releaseFactory();

  @Override
  public RatingPromptConfigurationProvider get() {
    return ratingPromptConfigurationProvider$streaming_release();
  }

  public static RatingPromptBuilder_Module_RatingPromptConfigurationProvider$streaming_releaseFactory create(
      ) {
    return INSTANCE;
  }

  public static RatingPromptConfigurationProvider ratingPromptConfigurationProvider$streaming_release(
      ) {
    // Throws a NullPointerException with the message below if the module yields null.
    return Preconditions.checkNotNull(RatingPromptBuilder.Module.ratingPromptConfigurationProvider$streaming_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
