/*
 * Creates the PodcastDirectorySection for a podcast by passing the injected Podcast and
 * StreamingSourcesCache to the static PodcastDirectoryBuilder.Module method. No module instance is
 * held because that method is static. The factory keeps only the two providers and resolves them
 * each time get() runs. The static helper can be used directly when both values are already at
 * hand, and a null section is rejected with a NullPointerException.
 */
package com.weltevan.streaming.modules.podcast_directory;

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.bl.sources.model.Podcast;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Factory} of {@link
 * com.weltevan.streaming.modules.podcast_directory.PodcastDirectorySection} bound to key {@link
 * com.weltevan.streaming.modules.podcast_directory.PodcastDirectorySection}.
 */
public final class PodcastDirectoryBuilder_Module_PodcastEpisodesSection$streaming_releaseFactory implements Factory<PodcastDirectorySection> {
  private final Provider<Podcast> podcastProvider;

  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  public PodcastDirectoryBuilder_Module_PodcastEpisodesSection$streaming_releaseFactory(
      Provider<Podcast> podcastProvider,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    this.podcastProvider = podcastProvider;
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
  }

  @Override
  public PodcastDirectorySection get() {
    // The podcast is resolved before the cache, and both are fetched on every call, so a section
    // built later uses whatever podcast the provider returns at that time.
    return podcastEpisodesSection$streaming_release(podcastProvider.get(), streamingSourcesCacheProvider.get());
  }

  public static PodcastDirectoryBuilder_Module_PodcastEpisodesSection$streaming_releaseFactory create(
      Provider<Podcast> podcastProvider,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    return new PodcastDirectoryBuilder_Module_PodcastEpisodesSection$streaming_releaseFactory(podcastProvider, streamingSourcesCacheProvider);
  }

  public static PodcastDirectorySection podcastEpisodesSection$streaming_release(Podcast podcast,
      StreamingSourcesCache streamingSourcesCache) {
    return Preconditions.checkNotNull(PodcastDirectoryBuilder.Module.podcastEpisodesSection$streaming_release(podcast, streamingSourcesCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
