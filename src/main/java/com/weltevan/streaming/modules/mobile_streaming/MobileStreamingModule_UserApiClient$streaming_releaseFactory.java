/*
 * Supplies a UserApiClient to Dagger by calling
 * MobileStreamingModule.userApiClient$streaming_release and rejecting null.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.api.UserApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_UserApiClient$streaming_releaseFactory implements Factory<UserApiClient> {
  /**
   * The factory has no fields, so this shared instance is all create() ever returns.
   */
  private static final MobileStreamingModule_UserApiClient$streaming_releaseFactory INSTANCE = new MobileStreamingModule_UserApiClient$streaming_releaseFactory();

  @Override
  public UserApiClient get() {
    return userApiClient$streaming_release();
  }

  public static MobileStreamingModule_UserApiClient$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static UserApiClient userApiClient$streaming_release() {
    // Each call reaches the module again, and a null produces a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        MobileStreamingModule.userApiClient$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
