/*
 * Produces the podcasts FavoritesSection from a StreamingSourcesCache by calling the static
 * podcastsSection$streaming_release on FavoritesBuilder.Module, so no module instance is held.
 * get() asks its provider for a cache on each call and hands it to the static helper. The helper
 * throws NullPointerException if the module returns null.
 */
package com.weltevan.streaming.modules.favorites;

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavoritesBuilder_Module_PodcastsSection$streaming_releaseFactory implements Factory<FavoritesSection> {
  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  public FavoritesBuilder_Module_PodcastsSection$streaming_releaseFactory(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
  }

  @Override
  public FavoritesSection get() {
    // Each get() does a new lookup on the cache provider, and this factory keeps no earlier
    // result.
    return podcastsSection$streaming_release(streamingSourcesCacheProvider.get());
  }

  public static FavoritesBuilder_Module_PodcastsSection$streaming_releaseFactory create(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    return new FavoritesBuilder_Module_PodcastsSection$streaming_releaseFactory(streamingSourcesCacheProvider);
  }

  public static FavoritesSection podcastsSection$streaming_release(StreamingSourcesCache streamingSourcesCache) {
    return Preconditions.checkNotNull(FavoritesBuilder.Module.podcastsSection$streaming_release(streamingSourcesCache),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
