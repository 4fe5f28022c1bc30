/*
 * Creates a PodcastDirectorySection from a podcast and a streaming sources cache by calling the
 * module companion's provider method. The providers are stored at construction and read only when
 * get runs. get calls the companion anew each time, so any reuse depends on whatever wraps this
 * factory, such as a DoubleCheck.
 */
package com.weltevan.streaming.modules.podcast_directory;

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.bl.sources.model.Podcast;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PodcastDirectoryBuilder_Module_Companion_PodcastEpisodesSection$streaming_releaseFactory
    implements Factory<PodcastDirectorySection> {
  private final PodcastDirectoryBuilder.Module.Companion module;

  private final Provider<Podcast> podcastProvider;

  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  public PodcastDirectoryBuilder_Module_Companion_PodcastEpisodesSection$streaming_releaseFactory(
      PodcastDirectoryBuilder.Module.Companion module,
      Provider<Podcast> podcastProvider,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    this.module = module;
    this.podcastProvider = podcastProvider;
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
  }

  @Override
  public PodcastDirectorySection get() {
    // Both providers are read on every call, and any exception they throw passes through
    // unchanged.
    return podcastEpisodesSection$streaming_release(
        module, podcastProvider.get(), streamingSourcesCacheProvider.get());
  }

  public static PodcastDirectoryBuilder_Module_Companion_PodcastEpisodesSection$streaming_releaseFactory
      create(
          PodcastDirectoryBuilder.Module.Companion module,
          Provider<Podcast> podcastProvider,
          Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    // Only stores its arguments; nothing is fetched from the providers until get.
    return new PodcastDirectoryBuilder_Module_Companion_PodcastEpisodesSection$streaming_releaseFactory(
        module, podcastProvider, streamingSourcesCacheProvider);
  }

  /** Proxies {@link PodcastDirectoryBuilder.Module.Companion#podcastEpisodesSection$streaming_release(Podcast, StreamingSourcesCache)}. */
  public static PodcastDirectorySection podcastEpisodesSection$streaming_release(
      PodcastDirectoryBuilder.Module.Companion instance, Podcast podcast, StreamingSourcesCache cache) {
    // A null from the companion becomes a NullPointerException with this message instead of
    // reaching the caller as a section.
    return Preconditions.checkNotNull(
        instance.podcastEpisodesSection$streaming_release(podcast, cache),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
