/*
 * Supplies the listener that ScheduleHelpSessionInteractor reports to by taking a
 * SettingsInteractor from its provider and passing it to the Companion module's
 * scheduleHelpSessionListener$streaming_release method. The result goes through
 * Preconditions.checkNotNull, so a null listener raises a NullPointerException here rather than
 * later in the help-session code. Each get() asks the provider and calls the module method again.
 */
package com.weltevan.streaming.modules.settings.root;

import com.weltevan.streaming.modules.settings.schedule_help_session.ScheduleHelpSessionInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsBuilder_Module_Companion_ScheduleHelpSessionListener$streaming_releaseFactory implements Factory<ScheduleHelpSessionInteractor.Listener> {
  private final SettingsBuilder.Module.Companion module;

  private final Provider<SettingsInteractor> settingsInteractorProvider;

  public SettingsBuilder_Module_Companion_ScheduleHelpSessionListener$streaming_releaseFactory(SettingsBuilder.Module.Companion module,
      Provider<SettingsInteractor> settingsInteractorProvider) {
    this.module = module;
    this.settingsInteractorProvider = settingsInteractorProvider;
  }

  @Override
  public ScheduleHelpSessionInteractor.Listener get() {
    // Whether the listener is the settings interactor itself or wraps it is decided by the module
    // method; this factory only forwards the value.
    return scheduleHelpSessionListener$streaming_release(module, settingsInteractorProvider.get());
  }

  public static SettingsBuilder_Module_Companion_ScheduleHelpSessionListener$streaming_releaseFactory create(
      SettingsBuilder.Module.Companion module,
      Provider<SettingsInteractor> settingsInteractorProvider) {
    return new SettingsBuilder_Module_Companion_ScheduleHelpSessionListener$streaming_releaseFactory(module, settingsInteractorProvider);
  }

  /**
   * Same path as get(), but for a caller that already has the interactor instead of a provider.
   */
  public static ScheduleHelpSessionInteractor.Listener scheduleHelpSessionListener$streaming_release(
      SettingsBuilder.Module.Companion instance, SettingsInteractor settingsInteractor) {
    return Preconditions.checkNotNull(instance.scheduleHelpSessionListener$streaming_release(settingsInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
