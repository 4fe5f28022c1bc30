/*
 * Supplies SettingsInteractor.TrackingInterface from the static, argument-free
 * SettingsBuilder.Module.trackingInterface$streaming_release, checking the result for null.
 */
package com.weltevan.streaming.modules.settings.root;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<SettingsInteractor.TrackingInterface> {
  /**
   * With no fields or inputs, one shared factory is enough, and create() always returns it.
   */
  private static final SettingsBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE = new SettingsBuilder_Module_TrackingInterface$streaming_releaseFactory();

  @Override
  public SettingsInteractor.TrackingInterface get() {
    // Each call asks the module method again, so repeated calls may return different objects.
    return trackingInterface$streaming_release();
  }

  public static SettingsBuilder_Module_TrackingInterface$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static SettingsInteractor.TrackingInterface trackingInterface$streaming_release() {
    return Preconditions.checkNotNull(SettingsBuilder.Module.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
