/*
 * Builds the RatingPromptPopupInteractor.Listener by handing a RatingPromptInteractor to a method
 * on RatingPromptBuilder.Module.Companion. The factory keeps the companion plus a provider for the
 * interactor, and resolves that provider only when get runs. A listener built this way therefore
 * refers to the interactor that the provider returns at call time. A null listener from the
 * companion throws NullPointerException rather than being passed on.
 */
package com.weltevan.streaming.modules.rating_prompt.root;

import com.weltevan.streaming.modules.rating_prompt.popup.RatingPromptPopupInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RatingPromptBuilder_Module_Companion_RatingPromptPopupListener$streaming_releaseFactory implements Factory<RatingPromptPopupInteractor.Listener> {
  private final RatingPromptBuilder.Module.Companion module;

  /**
   * Held as a Provider, not a resolved interactor, so construction does not require the interactor
   * to exist yet.
   */
  private final Provider<RatingPromptInteractor> interactorProvider;

  public RatingPromptBuilder_Module_Companion_RatingPromptPopupListener$streaming_releaseFactory(
      RatingPromptBuilder.Module.Companion module,
      Provider<RatingPromptInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public RatingPromptPopupInteractor.Listener get() {
    // The interactor is resolved first and then passed to the companion. No result is stored, so
    // repeated get calls ask the companion for a listener each time.
    return ratingPromptPopupListener$streaming_release(module, interactorProvider.get());
  }

  public static RatingPromptBuilder_Module_Companion_RatingPromptPopupListener$streaming_releaseFactory create(
      RatingPromptBuilder.Module.Companion module,
      Provider<RatingPromptInteractor> interactorProvider) {
    return new RatingPromptBuilder_Module_Companion_RatingPromptPopupListener$streaming_releaseFactory(module, interactorProvider);
  }

  public static RatingPromptPopupInteractor.Listener ratingPromptPopupListener$streaming_release(
      RatingPromptBuilder.Module.Companion module, RatingPromptInteractor interactor) {
    // The static helper shares this null check with get, so both paths reject a missing listener
    // the same way.
    return Preconditions.checkNotNull(module.ratingPromptPopupListener$streaming_release(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
