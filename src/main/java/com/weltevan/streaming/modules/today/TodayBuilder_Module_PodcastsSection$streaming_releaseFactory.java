/*
 * Supplies the podcasts TodaySection by passing a StreamingSourcesCache to the static
 * TodayBuilder.Module.podcastsSection$streaming_release method; the cache comes from its provider
 * on each get(). No module instance is held because that method is static.
 */
package com.weltevan.streaming.modules.today;

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TodayBuilder_Module_PodcastsSection$streaming_releaseFactory implements Factory<TodaySection> {
  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  public TodayBuilder_Module_PodcastsSection$streaming_releaseFactory(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
  }

  @Override
  public TodaySection get() {
    // The cache is resolved here, not in the constructor, so it is only obtained when a section is
    // requested.
    return podcastsSection$streaming_release(streamingSourcesCacheProvider.get());
  }

  public static TodayBuilder_Module_PodcastsSection$streaming_releaseFactory create(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    return new TodayBuilder_Module_PodcastsSection$streaming_releaseFactory(streamingSourcesCacheProvider);
  }

  public static TodaySection podcastsSection$streaming_release(
      StreamingSourcesCache streamingSourcesCache) {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(TodayBuilder.Module.podcastsSection$streaming_release(streamingSourcesCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
