/*
 * Supplies the RatingPromptConfigurationProvider that the rating interactor reads, by delegating
 * to a method on a RatingPromptBuilder.Module.Companion instance captured at construction. The
 * factory takes no other inputs, so each get's result depends only on what the companion returns.
 * A null result raises NullPointerException with the @Provides message.
 */
package com.weltevan.streaming.modules.rating_prompt.root;

import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptConfigurationProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RatingPromptBuilder_Module_Companion_RatingPromptConfigurationProvider$streaming_releaseFactory implements Factory<RatingPromptConfigurationProvider> {
  /**
   * Set once by the constructor and never replaced, so every get on this factory goes to the same
   * companion.
   */
  private final RatingPromptBuilder.Module.Companion module;

  public RatingPromptBuilder_Module_Companion_RatingPromptConfigurationProvider$streaming_releaseFactory(
      RatingPromptBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public RatingPromptConfigurationProvider get() {
    // Does not cache, so two get calls may produce two configuration providers unless the
    // companion returns a shared one or the factory is wrapped in DoubleCheck.
    return ratingPromptConfigurationProvider$streaming_release(module);
  }

  public static RatingPromptBuilder_Module_Companion_RatingPromptConfigurationProvider$streaming_releaseFactory create(
      RatingPromptBuilder.Module.Companion module) {
    return new RatingPromptBuilder_Module_Companion_RatingPromptConfigurationProvider$streaming_releaseFactory(module);
  }

  public static RatingPromptConfigurationProvider ratingPromptConfigurationProvider$streaming_release(
      RatingPromptBuilder.Module.Companion module) {
    return Preconditions.checkNotNull(module.ratingPromptConfigurationProvider$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
