/*
 * Produces a FeedbackInteractor.Listener by passing a RatingPromptInteractor to a method on
 * RatingPromptBuilder.Module.Companion. The factory stores the companion and a provider of the
 * interactor. On each get it resolves the interactor and calls the companion, so the listener is
 * built around whatever interactor the provider returns at that moment. A null listener from the
 * companion raises NullPointerException.
 */
package com.weltevan.streaming.modules.rating_prompt.root;

import com.weltevan.streaming.modules.feedback.FeedbackInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RatingPromptBuilder_Module_Companion_FeedbackListener$streaming_releaseFactory implements Factory<FeedbackInteractor.Listener> {
  private final RatingPromptBuilder.Module.Companion module;

  /**
   * Read only inside get, not at construction, so the interactor may be supplied later. An
   * InstanceFactory provider yields the same interactor every time.
   */
  private final Provider<RatingPromptInteractor> interactorProvider;

  public RatingPromptBuilder_Module_Companion_FeedbackListener$streaming_releaseFactory(
      RatingPromptBuilder.Module.Companion module,
      Provider<RatingPromptInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public FeedbackInteractor.Listener get() {
    // Each call creates a new listener unless the companion itself reuses one; wrap this factory
    // in DoubleCheck for a single listener.
    return feedbackListener$streaming_release(module, interactorProvider.get());
  }

  public static RatingPromptBuilder_Module_Companion_FeedbackListener$streaming_releaseFactory create(
      RatingPromptBuilder.Module.Companion module,
      Provider<RatingPromptInteractor> interactorProvider) {
    return new RatingPromptBuilder_Module_Companion_FeedbackListener$streaming_releaseFactory(module, interactorProvider);
  }

  /**
   * Static form usable without a factory instance when the interactor is already at hand; it
   * applies the same null check.
   */
  public static FeedbackInteractor.Listener feedbackListener$streaming_release(
      RatingPromptBuilder.Module.Companion module, RatingPromptInteractor interactor) {
    return Preconditions.checkNotNull(module.feedbackListener$streaming_release(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
