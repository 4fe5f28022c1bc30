/*
 * Supplies the HearingProfileApiClient by forwarding to the static MobileStreamingModule method of
 * the same name, which needs no inputs. A null result throws instead of being injected.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.api.HearingProfileApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_HearingProfileApiClient$streaming_releaseFactory implements Factory<HearingProfileApiClient> {
  /**
   * One stateless instance is enough, so create() always returns this one.
   */
  private static final MobileStreamingModule_HearingProfileApiClient$streaming_releaseFactory INSTANCE = new MobileStreamingModule_HearingProfileApiClient$streaming_releaseFactory();

  @Override
  public HearingProfileApiClient get() {
    return hearingProfileApiClient$streaming_release();
  }

  public static MobileStreamingModule_HearingProfileApiClient$streaming_releaseFactory create() {
    return INSTANCE;
  }

  /**
   * Each call invokes the module again, so whether the client is shared depends on that method.
   */
  public static HearingProfileApiClient hearingProfileApiClient$streaming_release() {
    return Preconditions.checkNotNull(MobileStreamingModule.hearingProfileApiClient$streaming_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
