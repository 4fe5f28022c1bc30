/*
 * Gives Dagger a StreamingSourcesCache by calling MobileStreamingModule.streamingSourcesCache()
 * and refusing a null result.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_StreamingSourcesCacheFactory implements Factory<StreamingSourcesCache> {
  /**
   * The factory has no fields that could vary, so a single instance is shared and returned by
   * create().
   */
  private static final MobileStreamingModule_StreamingSourcesCacheFactory INSTANCE = new MobileStreamingModule_StreamingSourcesCacheFactory();

  @Override
  public StreamingSourcesCache get() {
    return streamingSourcesCache();
  }

  public static MobileStreamingModule_StreamingSourcesCacheFactory create() {
    return INSTANCE;
  }

  public static StreamingSourcesCache streamingSourcesCache() {
    // A null from the module leads to NullPointerException with this message.
    return Preconditions.checkNotNull(
        MobileStreamingModule.streamingSourcesCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
