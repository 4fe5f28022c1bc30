/*
 * Provides the MetaInfoApiClient from the static, argument-free MobileStreamingModule method,
 * guarded by a null check that throws a NullPointerException.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.api.MetaInfoApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_MetaInfoApiClient$streaming_releaseFactory implements Factory<MetaInfoApiClient> {
  /**
   * The factory holds no fields, so this single instance is what create() hands out.
   */
  private static final MobileStreamingModule_MetaInfoApiClient$streaming_releaseFactory INSTANCE = new MobileStreamingModule_MetaInfoApiClient$streaming_releaseFactory();

  @Override
  public MetaInfoApiClient get() {
    // Delegates to the static accessor so that both entry points share one null check.
    return metaInfoApiClient$streaming_release();
  }

  public static MobileStreamingModule_MetaInfoApiClient$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static MetaInfoApiClient metaInfoApiClient$streaming_release() {
    return Preconditions.checkNotNull(MobileStreamingModule.metaInfoApiClient$streaming_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
