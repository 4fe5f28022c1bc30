/*
 * Produces the radio-stations FavoritesSection from a StreamingSourcesCache through the static
 * radioStationsSection$streaming_release on FavoritesBuilder.Module. It takes the same input type
 * as the podcasts-section factory, so the two differ only in which module method they call. A null
 * result causes a NullPointerException.
 */
package com.weltevan.streaming.modules.favorites;

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavoritesBuilder_Module_RadioStationsSection$streaming_releaseFactory implements Factory<FavoritesSection> {
  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  public FavoritesBuilder_Module_RadioStationsSection$streaming_releaseFactory(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
  }

  @Override
  public FavoritesSection get() {
    // The cache is fetched again from the provider on each call before it is passed on.
    return radioStationsSection$streaming_release(streamingSourcesCacheProvider.get());
  }

  public static FavoritesBuilder_Module_RadioStationsSection$streaming_releaseFactory create(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    return new FavoritesBuilder_Module_RadioStationsSection$streaming_releaseFactory(streamingSourcesCacheProvider);
  }

  public static FavoritesSection radioStationsSection$streaming_release(
      StreamingSourcesCache streamingSourcesCache) {
    return Preconditions.checkNotNull(FavoritesBuilder.Module.radioStationsSection$streaming_release(streamingSourcesCache),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
