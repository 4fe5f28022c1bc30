/*
 * Supplies a BrowseGenresSection to Dagger by calling genresSection$streaming_release on the
 * Companion module it holds. get() reads a StreamingSourcesCache from its provider and passes it,
 * together with the module, to the static method. That method rejects a null result, so callers
 * never receive null from this factory.
 */
package com.weltevan.streaming.modules.browse;

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BrowseBuilder_Module_Companion_GenresSection$streaming_releaseFactory implements Factory<BrowseGenresSection> {
  private final BrowseBuilder.Module.Companion module;

  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  public BrowseBuilder_Module_Companion_GenresSection$streaming_releaseFactory(
      BrowseBuilder.Module.Companion module,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    this.module = module;
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
  }

  @Override
  public BrowseGenresSection get() {
    // The cache provider is read on every call, and the module may build a new section each time;
    // this factory stores no result.
    return genresSection$streaming_release(module, streamingSourcesCacheProvider.get());
  }

  public static BrowseBuilder_Module_Companion_GenresSection$streaming_releaseFactory create(
      BrowseBuilder.Module.Companion module,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    return new BrowseBuilder_Module_Companion_GenresSection$streaming_releaseFactory(module, streamingSourcesCacheProvider);
  }

  public static BrowseGenresSection genresSection$streaming_release(
      BrowseBuilder.Module.Companion module, StreamingSourcesCache streamingSourcesCache) {
    // Preconditions.checkNotNull throws NullPointerException with this message if the module
    // returns null, so a module bug shows up here and not later in whatever uses the section.
    return Preconditions.checkNotNull(module.genresSection$streaming_release(streamingSourcesCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
