/*
 * Supplies the assessment results listener on demand. Each get pulls the current settings
 * interactor from its provider and passes it to the module's static method, throwing
 * NullPointerException if that method returns null. The factory keeps no result, so every get
 * calls the module again; single-instance behaviour depends on the component wrapping it in
 * DoubleCheck.
 */
package com.weltevan.streaming.modules.settings.root;

import com.weltevan.streaming.modules.settings.assessment_results.AssessmentResultsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsBuilder_Module_AssessmentResultsListener$streaming_releaseFactory implements Factory<AssessmentResultsInteractor.Listener> {
  private final Provider<SettingsInteractor> settingsInteractorProvider;

  public SettingsBuilder_Module_AssessmentResultsListener$streaming_releaseFactory(
      Provider<SettingsInteractor> settingsInteractorProvider) {
    this.settingsInteractorProvider = settingsInteractorProvider;
  }

  @Override
  public AssessmentResultsInteractor.Listener get() {
    return assessmentResultsListener$streaming_release(settingsInteractorProvider.get());
  }

  public static SettingsBuilder_Module_AssessmentResultsListener$streaming_releaseFactory create(
      Provider<SettingsInteractor> settingsInteractorProvider) {
    return new SettingsBuilder_Module_AssessmentResultsListener$streaming_releaseFactory(settingsInteractorProvider);
  }

  /**
   * Static entry that needs no factory instance; it applies the same null check as get.
   */
  public static AssessmentResultsInteractor.Listener assessmentResultsListener$streaming_release(
      SettingsInteractor interactor) {
    return Preconditions.checkNotNull(SettingsBuilder.Module.assessmentResultsListener$streaming_release(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
