/*
 * Supplies the SettingsMutableViewModel by calling viewModel$streaming_release on the stored
 * Companion module instance, with no other inputs. A null from the module throws a
 * NullPointerException through Preconditions.checkNotNull.
 */
package com.weltevan.streaming.modules.settings.root;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsBuilder_Module_Companion_ViewModel$streaming_releaseFactory implements Factory<SettingsMutableViewModel> {
  private final SettingsBuilder.Module.Companion module;

  public SettingsBuilder_Module_Companion_ViewModel$streaming_releaseFactory(SettingsBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public SettingsMutableViewModel get() {
    // Nothing is cached, so sharing one view model relies on the module method or on scoping
    // outside this class.
    return viewModel$streaming_release(module);
  }

  public static SettingsBuilder_Module_Companion_ViewModel$streaming_releaseFactory create(SettingsBuilder.Module.Companion module) {
    return new SettingsBuilder_Module_Companion_ViewModel$streaming_releaseFactory(module);
  }

  public static SettingsMutableViewModel viewModel$streaming_release(SettingsBuilder.Module.Companion instance) {
    return Preconditions.checkNotNull(instance.viewModel$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
