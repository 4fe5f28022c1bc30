/*
 * Supplies a BrowseGenresSection to Dagger by calling the static genresSection$streaming_release
 * on BrowseBuilder.Module, so it needs no module instance, unlike the Companion-based factory for
 * the same type. get() reads a StreamingSourcesCache from its provider and passes it to the static
 * method, which rejects a null result.
 */
package com.weltevan.streaming.modules.browse;

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BrowseBuilder_Module_GenresSection$streaming_releaseFactory implements Factory<BrowseGenresSection> {
  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  public BrowseBuilder_Module_GenresSection$streaming_releaseFactory(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
  }

  @Override
  public BrowseGenresSection get() {
    // The cache provider is read on every call, and this factory keeps no section between calls.
    return genresSection$streaming_release(streamingSourcesCacheProvider.get());
  }

  public static BrowseBuilder_Module_GenresSection$streaming_releaseFactory create(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    return new BrowseBuilder_Module_GenresSection$streaming_releaseFactory(streamingSourcesCacheProvider);
  }

  public static BrowseGenresSection genresSection$streaming_release(
      StreamingSourcesCache streamingSourcesCache) {
    // checkNotNull throws NullPointerException with this message if the module method returns
    // null.
    return Preconditions.checkNotNull(BrowseBuilder.Module.genresSection$streaming_release(streamingSourcesCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
