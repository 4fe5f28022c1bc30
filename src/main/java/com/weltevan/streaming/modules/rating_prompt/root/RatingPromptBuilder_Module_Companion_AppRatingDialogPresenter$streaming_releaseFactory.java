/*
 * Supplies an AppRatingDialogPresenter by delegating to a method on a
 * RatingPromptBuilder.Module.Companion instance held by the factory. get and the static helper
 * both call that method and throw NullPointerException on a null result. Unlike the static-module
 * variant, each create call makes a new factory bound to the given companion.
 */
package com.weltevan.streaming.modules.rating_prompt.root;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RatingPromptBuilder_Module_Companion_AppRatingDialogPresenter$streaming_releaseFactory implements Factory<RatingPromptInteractor.AppRatingDialogPresenter> {
  /**
   * The companion whose method produces the presenter; fixed at construction and reused on every
   * get.
   */
  private final RatingPromptBuilder.Module.Companion module;

  public RatingPromptBuilder_Module_Companion_AppRatingDialogPresenter$streaming_releaseFactory(
      RatingPromptBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public RatingPromptInteractor.AppRatingDialogPresenter get() {
    // No caching happens here, so each get asks the companion again; a caller that needs one
    // shared presenter must wrap this factory in DoubleCheck.
    return appRatingDialogPresenter$streaming_release(module);
  }

  public static RatingPromptBuilder_Module_Companion_AppRatingDialogPresenter$streaming_releaseFactory create(
      RatingPromptBuilder.Module.Companion module) {
    return new RatingPromptBuilder_Module_Companion_AppRatingDialogPresenter$streaming_releaseFactory(module);
  }

  public static RatingPromptInteractor.AppRatingDialogPresenter appRatingDialogPresenter$streaming_release(
      RatingPromptBuilder.Module.Companion module) {
    return Preconditions.checkNotNull(module.appRatingDialogPresenter$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
