/*
 * Builds the assessment results listener through a stored Companion instance rather than a static
 * module method. get fetches the interactor from its provider, calls the companion's method, and
 * rejects a null result with NullPointerException. No result is kept, so repeated gets call the
 * companion again and may return different listeners unless the caller caches them.
 */
package com.weltevan.streaming.modules.settings.root;

import com.weltevan.streaming.modules.settings.assessment_results.AssessmentResultsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsBuilder_Module_Companion_AssessmentResultsListener$streaming_releaseFactory implements Factory<AssessmentResultsInteractor.Listener> {
  /**
   * Stored as given with no null check, so a null companion fails only when get or the static
   * method calls through it.
   */
  private final SettingsBuilder.Module.Companion module;

  private final Provider<SettingsInteractor> settingsInteractorProvider;

  public SettingsBuilder_Module_Companion_AssessmentResultsListener$streaming_releaseFactory(
      SettingsBuilder.Module.Companion module, Provider<SettingsInteractor> settingsInteractorProvider) {
    this.module = module;
    this.settingsInteractorProvider = settingsInteractorProvider;
  }

  @Override
  public AssessmentResultsInteractor.Listener get() {
    return assessmentResultsListener$streaming_release(module, settingsInteractorProvider.get());
  }

  public static SettingsBuilder_Module_Companion_AssessmentResultsListener$streaming_releaseFactory create(
      SettingsBuilder.Module.Companion module, Provider<SettingsInteractor> settingsInteractorProvider) {
    return new SettingsBuilder_Module_Companion_AssessmentResultsListener$streaming_releaseFactory(module, settingsInteractorProvider);
  }

  public static AssessmentResultsInteractor.Listener assessmentResultsListener$streaming_release(
      SettingsBuilder.Module.Companion instance, SettingsInteractor settingsInteractor) {
    return Preconditions.checkNotNull(instance.assessmentResultsListener$streaming_release(settingsInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
