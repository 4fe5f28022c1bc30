/*
 * Provides the EmptyPresenter from the static presenter method on RatingPromptBuilder.Module. With
 * no dependencies, one shared factory instance serves every caller of create().
 */
package com.weltevan.streaming.modules.rating_prompt.root;

import com.uber.rib.core.EmptyPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RatingPromptBuilder_Module_Presenter$streaming_releaseFactory implements Factory<EmptyPresenter> {
  /**
   * One eagerly built instance is enough because the factory holds no state, but get() still calls
   * the module method each time, so the presenter itself is not cached here.
   */
  private static final RatingPromptBuilder_Module_Presenter$streaming_releaseFactory INSTANCE = new RatingPromptBuilder_Module_Presenter$streaming_releaseFactory();

  @Override
  public EmptyPresenter get() {
    return presenter$streaming_release();
  }

  public static RatingPromptBuilder_Module_Presenter$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static EmptyPresenter presenter$streaming_release() {
    return Preconditions.checkNotNull(RatingPromptBuilder.Module.presenter$streaming_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
