/*
 * Builds the feedback listener through a stored Companion instance rather than a static module
 * method. get fetches the interactor from its provider, calls the companion's method, and rejects
 * a null result with NullPointerException. Nothing is cached here, so each get calls the companion
 * anew.
 */
package com.weltevan.streaming.modules.settings.root;

import com.weltevan.streaming.modules.feedback.FeedbackInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsBuilder_Module_Companion_FeedbackListener$streaming_releaseFactory implements Factory<FeedbackInteractor.Listener> {
  /**
   * Stored as given with no null check, so a null companion fails only when get or the static
   * method calls through it.
   */
  private final SettingsBuilder.Module.Companion module;

  private final Provider<SettingsInteractor> settingsInteractorProvider;

  public SettingsBuilder_Module_Companion_FeedbackListener$streaming_releaseFactory(
      SettingsBuilder.Module.Companion module, Provider<SettingsInteractor> settingsInteractorProvider) {
    this.module = module;
    this.settingsInteractorProvider = settingsInteractorProvider;
  }

  @Override
  public FeedbackInteractor.Listener get() {
    return feedbackListener$streaming_release(module, settingsInteractorProvider.get());
  }

  public static SettingsBuilder_Module_Companion_FeedbackListener$streaming_releaseFactory create(
      SettingsBuilder.Module.Companion module, Provider<SettingsInteractor> settingsInteractorProvider) {
    return new SettingsBuilder_Module_Companion_FeedbackListener$streaming_releaseFactory(module, settingsInteractorProvider);
  }

  public static FeedbackInteractor.Listener feedbackListener$streaming_release(
      SettingsBuilder.Module.Companion instance, SettingsInteractor settingsInteractor) {
    return Preconditions.checkNotNull(instance.feedbackListener$streaming_release(settingsInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
