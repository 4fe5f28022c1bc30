/*
 * Supplies the EmptyPresenter used by the rating interactor by calling a method on a
 * RatingPromptBuilder.Module.Companion instance held by the factory. get, create and the static
 * helper form one path, and a null result from the companion throws NullPointerException instead
 * of returning an empty presenter.
 */
package com.weltevan.streaming.modules.rating_prompt.root;

import com.uber.rib.core.EmptyPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RatingPromptBuilder_Module_Companion_Presenter$streaming_releaseFactory implements Factory<EmptyPresenter> {
  private final RatingPromptBuilder.Module.Companion module;

  public RatingPromptBuilder_Module_Companion_Presenter$streaming_releaseFactory(
      RatingPromptBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public EmptyPresenter get() {
    // Every get calls the companion again, with no memoization at this level.
    return presenter$streaming_release(module);
  }

  public static RatingPromptBuilder_Module_Companion_Presenter$streaming_releaseFactory create(
      RatingPromptBuilder.Module.Companion module) {
    return new RatingPromptBuilder_Module_Companion_Presenter$streaming_releaseFactory(module);
  }

  public static EmptyPresenter presenter$streaming_release(
      RatingPromptBuilder.Module.Companion module) {
    // The non-null check means consumers never have to handle a missing presenter.
    return Preconditions.checkNotNull(module.presenter$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
