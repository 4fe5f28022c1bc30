/*
 * Provides a UserMetaInfoApiClient through Dagger's Factory by delegating to
 * MobileStreamingModule.userMetaInfoApiClient$streaming_release and refusing null.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.api.UserMetaInfoApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_UserMetaInfoApiClient$streaming_releaseFactory implements Factory<UserMetaInfoApiClient> {
  /**
   * The factory is stateless, so one instance is created once and returned by create().
   */
  private static final MobileStreamingModule_UserMetaInfoApiClient$streaming_releaseFactory INSTANCE = new MobileStreamingModule_UserMetaInfoApiClient$streaming_releaseFactory();

  @Override
  public UserMetaInfoApiClient get() {
    return userMetaInfoApiClient$streaming_release();
  }

  public static MobileStreamingModule_UserMetaInfoApiClient$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static UserMetaInfoApiClient userMetaInfoApiClient$streaming_release() {
    // checkNotNull turns a null from the module into NullPointerException with this message, and
    // no value is kept between calls.
    return Preconditions.checkNotNull(
        MobileStreamingModule.userMetaInfoApiClient$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
