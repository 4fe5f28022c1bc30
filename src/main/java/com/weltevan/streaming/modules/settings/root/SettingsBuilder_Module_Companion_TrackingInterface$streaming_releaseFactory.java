/*
 * Supplies SettingsInteractor.TrackingInterface by calling the no-argument
 * trackingInterface$streaming_release on the Companion module instance given at construction. The
 * call is wrapped in Preconditions.checkNotNull, so a null result throws a NullPointerException at
 * once.
 */
package com.weltevan.streaming.modules.settings.root;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<SettingsInteractor.TrackingInterface> {
  private final SettingsBuilder.Module.Companion module;

  public SettingsBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(SettingsBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public SettingsInteractor.TrackingInterface get() {
    // No providers are involved; each get() calls the module method anew.
    return trackingInterface$streaming_release(module);
  }

  public static SettingsBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(SettingsBuilder.Module.Companion module) {
    return new SettingsBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
  }

  public static SettingsInteractor.TrackingInterface trackingInterface$streaming_release(
      SettingsBuilder.Module.Companion instance) {
    return Preconditions.checkNotNull(instance.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
