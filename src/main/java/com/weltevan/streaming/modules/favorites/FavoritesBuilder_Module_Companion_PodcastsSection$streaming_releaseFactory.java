/*
 * Supplies the podcasts FavoritesSection. It takes the cache from its provider, passes it to the
 * module companion's podcastsSection method, and rejects a null result. The instance get and the
 * static helper share that path, and create only wraps the constructor. This class does not
 * memoize: each get calls the module again and reads the cache provider again, so a caller that
 * wants a single section must wrap this factory in a memoizing provider.
 */
package com.weltevan.streaming.modules.favorites;

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavoritesBuilder_Module_Companion_PodcastsSection$streaming_releaseFactory implements Factory<FavoritesSection> {
  private final FavoritesBuilder.Module.Companion module;

  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  public FavoritesBuilder_Module_Companion_PodcastsSection$streaming_releaseFactory(
      FavoritesBuilder.Module.Companion module,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    this.module = module;
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
  }

  @Override
  public FavoritesSection get() {
    // The cache is resolved at get time rather than at construction, so a cache provider that
    // changes what it returns affects later sections.
    return podcastsSection$streaming_release(module, streamingSourcesCacheProvider.get());
  }

  public static FavoritesBuilder_Module_Companion_PodcastsSection$streaming_releaseFactory create(
      FavoritesBuilder.Module.Companion module,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    return new FavoritesBuilder_Module_Companion_PodcastsSection$streaming_releaseFactory(module, streamingSourcesCacheProvider);
  }

  public static FavoritesSection podcastsSection$streaming_release(
      FavoritesBuilder.Module.Companion instance, StreamingSourcesCache streamingSourcesCache) {
    // A null from the module throws NullPointerException with this message instead of reaching the
    // caller.
    return Preconditions.checkNotNull(instance.podcastsSection$streaming_release(streamingSourcesCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
