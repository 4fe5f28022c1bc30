/*
 * Supplies the SettingsMutableViewModel from the static, argument-free
 * SettingsBuilder.Module.viewModel$streaming_release, with a null check that throws a
 * NullPointerException.
 */
package com.weltevan.streaming.modules.settings.root;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsBuilder_Module_ViewModel$streaming_releaseFactory implements Factory<SettingsMutableViewModel> {
  /**
   * The factory holds no state, so this single instance is what every create() call returns.
   */
  private static final SettingsBuilder_Module_ViewModel$streaming_releaseFactory INSTANCE = new SettingsBuilder_Module_ViewModel$streaming_releaseFactory();

  @Override
  public SettingsMutableViewModel get() {
    return viewModel$streaming_release();
  }

  public static SettingsBuilder_Module_ViewModel$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static SettingsMutableViewModel viewModel$streaming_release() {
    return Preconditions.checkNotNull(SettingsBuilder.Module.viewModel$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
