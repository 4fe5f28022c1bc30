/*
 * Supplies FeedbackInteractor.Listener by taking a SettingsInteractor from its provider and
 * passing it to the static SettingsBuilder.Module.feedbackListener$streaming_release method.
 * Unlike the Companion factories, it keeps no module instance because the target method is static.
 * A null result throws a NullPointerException through Preconditions.checkNotNull.
 */
package com.weltevan.streaming.modules.settings.root;

import com.weltevan.streaming.modules.feedback.FeedbackInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsBuilder_Module_FeedbackListener$streaming_releaseFactory implements Factory<FeedbackInteractor.Listener> {
  private final Provider<SettingsInteractor> settingsInteractorProvider;

  public SettingsBuilder_Module_FeedbackListener$streaming_releaseFactory(Provider<SettingsInteractor> settingsInteractorProvider) {
    this.settingsInteractorProvider = settingsInteractorProvider;
  }

  @Override
  public FeedbackInteractor.Listener get() {
    return feedbackListener$streaming_release(settingsInteractorProvider.get());
  }

  public static SettingsBuilder_Module_FeedbackListener$streaming_releaseFactory create(
      Provider<SettingsInteractor> settingsInteractorProvider) {
    return new SettingsBuilder_Module_FeedbackListener$streaming_releaseFactory(settingsInteractorProvider);
  }

  public static FeedbackInteractor.Listener feedbackListener$streaming_release(
      SettingsInteractor settingsInteractor) {
    // The interactor is fetched by get() before this runs, so a failing provider stops the call
    // before the module method is reached.
    return Preconditions.checkNotNull(SettingsBuilder.Module.feedbackListener$streaming_release(settingsInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
