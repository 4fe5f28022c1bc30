/*
 * Supplies the rating interactor's AppRatingDialogPresenter by calling a static method on
 * RatingPromptBuilder.Module with no inputs. Because the factory holds no state, one shared
 * instance serves all callers. get, create and the static helper all end in that same call, which
 * throws NullPointerException if the module returns null.
 */
package com.weltevan.streaming.modules.rating_prompt.root;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RatingPromptBuilder_Module_AppRatingDialogPresenter$streaming_releaseFactory implements Factory<RatingPromptInteractor.AppRatingDialogPresenter> {
  /**
   * Safe to share because the factory has no fields; create always returns this object.
   */
  private static final RatingPromptBuilder_Module_AppRatingDialogPresenter$streaming_releaseFactory INSTANCE = new RatingPromptBuilder_Module_AppRatingDialogPresenter$streaming_releaseFactory();

  @Override
  public RatingPromptInteractor.AppRatingDialogPresenter get() {
    return appRatingDialogPresenter$streaming_release();
  }

  public static RatingPromptBuilder_Module_AppRatingDialogPresenter$streaming_releaseFactory create(
      ) {
    return INSTANCE;
  }

  public static RatingPromptInteractor.AppRatingDialogPresenter appRatingDialogPresenter$streaming_release(
      ) {
    // get does no caching, so each call runs the module method again; single-instance behaviour
    // comes from a DoubleCheck wrapper.
    return Preconditions.checkNotNull(RatingPromptBuilder.Module.appRatingDialogPresenter$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
