/*
 * Adapts a RatingPromptInteractor into a FeedbackInteractor.Listener by passing the interactor
 * from its provider to the static feedbackListener method on RatingPromptBuilder.Module. It keeps
 * no module instance because that module method is called statically.
 */
package com.weltevan.streaming.modules.rating_prompt.root;

import com.weltevan.streaming.modules.feedback.FeedbackInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RatingPromptBuilder_Module_FeedbackListener$streaming_releaseFactory implements Factory<FeedbackInteractor.Listener> {
  private final Provider<RatingPromptInteractor> interactorProvider;

  public RatingPromptBuilder_Module_FeedbackListener$streaming_releaseFactory(
      Provider<RatingPromptInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public FeedbackInteractor.Listener get() {
    // The interactor is fetched on every get(), so the listener that is built reflects whichever
    // instance the provider hands out at that moment.
    return feedbackListener$streaming_release(interactorProvider.get());
  }

  public static RatingPromptBuilder_Module_FeedbackListener$streaming_releaseFactory create(
      Provider<RatingPromptInteractor> interactorProvider) {
    return new RatingPromptBuilder_Module_FeedbackListener$streaming_releaseFactory(interactorProvider);
  }

  public static FeedbackInteractor.Listener feedbackListener$streaming_release(
      RatingPromptInteractor interactor) {
    // If the module method returns null, this raises a NullPointerException.
    return Preconditions.checkNotNull(RatingPromptBuilder.Module.feedbackListener$streaming_release(interactor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
