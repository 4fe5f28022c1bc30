/*
 * Supplies ScheduleHelpSessionInteractor.Listener by passing a SettingsInteractor from its
 * provider to the static SettingsBuilder.Module.scheduleHelpSessionListener$streaming_release.
 * Because the module method is static, no module instance is stored. A null listener throws a
 * NullPointerException at once through Preconditions.checkNotNull.
 */
package com.weltevan.streaming.modules.settings.root;

import com.weltevan.streaming.modules.settings.schedule_help_session.ScheduleHelpSessionInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsBuilder_Module_ScheduleHelpSessionListener$streaming_releaseFactory implements Factory<ScheduleHelpSessionInteractor.Listener> {
  private final Provider<SettingsInteractor> settingsInteractorProvider;

  public SettingsBuilder_Module_ScheduleHelpSessionListener$streaming_releaseFactory(
      Provider<SettingsInteractor> settingsInteractorProvider) {
    this.settingsInteractorProvider = settingsInteractorProvider;
  }

  @Override
  public ScheduleHelpSessionInteractor.Listener get() {
    return scheduleHelpSessionListener$streaming_release(settingsInteractorProvider.get());
  }

  public static SettingsBuilder_Module_ScheduleHelpSessionListener$streaming_releaseFactory create(
      Provider<SettingsInteractor> settingsInteractorProvider) {
    return new SettingsBuilder_Module_ScheduleHelpSessionListener$streaming_releaseFactory(settingsInteractorProvider);
  }

  public static ScheduleHelpSessionInteractor.Listener scheduleHelpSessionListener$streaming_release(
      SettingsInteractor settingsInteractor) {
    // Reached from get() after the provider lookup, or called directly by code that already holds
    // the interactor.
    return Preconditions.checkNotNull(SettingsBuilder.Module.scheduleHelpSessionListener$streaming_release(settingsInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
