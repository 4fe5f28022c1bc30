/*
 * Hands Dagger a ProfilesService by forwarding to the static
 * MobileStreamingModule.profilesService() and refusing a null answer.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.profiles.ProfilesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_ProfilesServiceFactory implements Factory<ProfilesService> {
  /**
   * The factory has no state, so one shared instance serves every request and create() returns it.
   */
  private static final MobileStreamingModule_ProfilesServiceFactory INSTANCE = new MobileStreamingModule_ProfilesServiceFactory();

  @Override
  public ProfilesService get() {
    return profilesService();
  }

  public static MobileStreamingModule_ProfilesServiceFactory create() {
    return INSTANCE;
  }

  public static ProfilesService profilesService() {
    // If the module returns null, checkNotNull throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        MobileStreamingModule.profilesService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
