/*
 * Returns a SettingsService for Dagger by forwarding to
 * MobileStreamingModule.settingsService$streaming_release and refusing a null result.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.settings.SettingsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_SettingsService$streaming_releaseFactory implements Factory<SettingsService> {
  /**
   * The factory is stateless, so one shared instance exists and create() hands it back rather than
   * allocating a new one.
   */
  private static final MobileStreamingModule_SettingsService$streaming_releaseFactory INSTANCE = new MobileStreamingModule_SettingsService$streaming_releaseFactory();

  @Override
  public SettingsService get() {
    return settingsService$streaming_release();
  }

  public static MobileStreamingModule_SettingsService$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static SettingsService settingsService$streaming_release() {
    // Each call reaches the module method again; a null makes checkNotNull throw
    // NullPointerException.
    return Preconditions.checkNotNull(
        MobileStreamingModule.settingsService$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
