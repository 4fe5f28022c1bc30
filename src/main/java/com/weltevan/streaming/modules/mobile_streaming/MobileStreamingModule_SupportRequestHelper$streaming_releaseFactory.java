/*
 * Returns a SupportRequestHelper for Dagger through
 * MobileStreamingModule.supportRequestHelper$streaming_release, refusing a null result.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.support.SupportRequestHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_SupportRequestHelper$streaming_releaseFactory implements Factory<SupportRequestHelper> {
  /**
   * A stateless factory needs just one instance, which create() and every caller share.
   */
  private static final MobileStreamingModule_SupportRequestHelper$streaming_releaseFactory INSTANCE = new MobileStreamingModule_SupportRequestHelper$streaming_releaseFactory();

  @Override
  public SupportRequestHelper get() {
    return supportRequestHelper$streaming_release();
  }

  public static MobileStreamingModule_SupportRequestHelper$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static SupportRequestHelper supportRequestHelper$streaming_release() {
    // Nothing is stored between calls; if the module hands back null, checkNotNull throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        MobileStreamingModule.supportRequestHelper$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
