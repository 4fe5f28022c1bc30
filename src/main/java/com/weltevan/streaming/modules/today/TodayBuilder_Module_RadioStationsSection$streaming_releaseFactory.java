/*
 * Supplies the radio stations TodaySection by passing a StreamingSourcesCache to the static
 * TodayBuilder.Module.radioStationsSection$streaming_release method; the cache comes from its
 * provider on each get(). It matches the podcasts section factory except for the module method it
 * calls.
 */
package com.weltevan.streaming.modules.today;

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TodayBuilder_Module_RadioStationsSection$streaming_releaseFactory implements Factory<TodaySection> {
  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  public TodayBuilder_Module_RadioStationsSection$streaming_releaseFactory(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
  }

  @Override
  public TodaySection get() {
    // Each request calls get() on the cache provider again, so reuse of the cache depends on that
    // provider's scope.
    return radioStationsSection$streaming_release(streamingSourcesCacheProvider.get());
  }

  public static TodayBuilder_Module_RadioStationsSection$streaming_releaseFactory create(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    return new TodayBuilder_Module_RadioStationsSection$streaming_releaseFactory(streamingSourcesCacheProvider);
  }

  public static TodaySection radioStationsSection$streaming_release(
      StreamingSourcesCache streamingSourcesCache) {
    // checkNotNull turns a null module result into a NullPointerException with this message.
    return Preconditions.checkNotNull(TodayBuilder.Module.radioStationsSection$streaming_release(streamingSourcesCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
