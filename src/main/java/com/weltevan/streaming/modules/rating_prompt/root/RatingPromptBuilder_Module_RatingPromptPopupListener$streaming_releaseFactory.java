/*
 * Turns the rating prompt interactor into the listener used by the rating prompt popup, by calling
 * the static module method with the interactor taken from the provider on each get(). create() and
 * the static helper give two entry points. One defers lookup through a Provider, and the other
 * takes an interactor that is already built.
 */
package com.weltevan.streaming.modules.rating_prompt.root;

import com.weltevan.streaming.modules.rating_prompt.popup.RatingPromptPopupInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RatingPromptBuilder_Module_RatingPromptPopupListener$streaming_releaseFactory implements Factory<RatingPromptPopupInteractor.Listener> {
  /**
   * This is kept as a Provider rather than an instance, so the interactor is resolved only when
   * get() runs.
   */
  private final Provider<RatingPromptInteractor> interactorProvider;

  public RatingPromptBuilder_Module_RatingPromptPopupListener$streaming_releaseFactory(
      Provider<RatingPromptInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public RatingPromptPopupInteractor.Listener get() {
    return ratingPromptPopupListener$streaming_release(interactorProvider.get());
  }

  public static RatingPromptBuilder_Module_RatingPromptPopupListener$streaming_releaseFactory create(
      Provider<RatingPromptInteractor> interactorProvider) {
    return new RatingPromptBuilder_Module_RatingPromptPopupListener$streaming_releaseFactory(interactorProvider);
  }

  public static RatingPromptPopupInteractor.Listener ratingPromptPopupListener$streaming_release(
      RatingPromptInteractor interactor) {
    // Rejects a null listener with a NullPointerException before it is handed out.
    return Preconditions.checkNotNull(RatingPromptBuilder.Module.ratingPromptPopupListener$streaming_release(interactor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
