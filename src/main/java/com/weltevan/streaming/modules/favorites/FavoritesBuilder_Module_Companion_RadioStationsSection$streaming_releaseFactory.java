/*
 * Supplies the radio stations FavoritesSection. It takes the cache from its provider, passes it to
 * the module companion's radioStationsSection method, and rejects a null result. It mirrors the
 * podcasts factory and differs only in which module method it calls. It does not memoize, so each
 * get builds a new section unless the caller wraps it.
 */
package com.weltevan.streaming.modules.favorites;

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavoritesBuilder_Module_Companion_RadioStationsSection$streaming_releaseFactory implements Factory<FavoritesSection> {
  private final FavoritesBuilder.Module.Companion module;

  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  public FavoritesBuilder_Module_Companion_RadioStationsSection$streaming_releaseFactory(
      FavoritesBuilder.Module.Companion module,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    this.module = module;
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
  }

  @Override
  public FavoritesSection get() {
    // The cache is read on each get, not held from construction.
    return radioStationsSection$streaming_release(module, streamingSourcesCacheProvider.get());
  }

  public static FavoritesBuilder_Module_Companion_RadioStationsSection$streaming_releaseFactory create(
      FavoritesBuilder.Module.Companion module,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    return new FavoritesBuilder_Module_Companion_RadioStationsSection$streaming_releaseFactory(module, streamingSourcesCacheProvider);
  }

  public static FavoritesSection radioStationsSection$streaming_release(
      FavoritesBuilder.Module.Companion instance, StreamingSourcesCache streamingSourcesCache) {
    // A null section from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.radioStationsSection$streaming_release(streamingSourcesCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
