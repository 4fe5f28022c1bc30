/*
 * Assembles a PodcastsSynchronizer from three inputs, a StreamingSourcesCache, a PodcastsApiClient
 * and a UserMetaInfoApiClient, and passes them to the static
 * MobileStreamingModule.podcastsSynchronizer. Each input is held as a provider. Nothing is
 * resolved at construction: all three providers are read inside get(), and the result is
 * null-checked before it is returned.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.api.PodcastsApiClient;
import com.weltevan.streaming.bl.api.UserMetaInfoApiClient;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MobileStreamingModule_PodcastsSynchronizerFactory implements Factory<PodcastsSynchronizer> {
  /**
   * The three provider fields are final and are set once by the constructor, in the same order as
   * the module method's parameters.
   */
  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  private final Provider<PodcastsApiClient> podcastsApiClientProvider;

  private final Provider<UserMetaInfoApiClient> userMetaInfoApiClientProvider;

  public MobileStreamingModule_PodcastsSynchronizerFactory(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<PodcastsApiClient> podcastsApiClientProvider,
      Provider<UserMetaInfoApiClient> userMetaInfoApiClientProvider) {
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
    this.podcastsApiClientProvider = podcastsApiClientProvider;
    this.userMetaInfoApiClientProvider = userMetaInfoApiClientProvider;
  }

  @Override
  public PodcastsSynchronizer get() {
    // Java evaluates arguments left to right, so the cache is fetched first, then the podcasts
    // client, then the user-meta-info client. If an earlier provider throws, the later ones are
    // never asked and the module is not called.
    return podcastsSynchronizer(streamingSourcesCacheProvider.get(), podcastsApiClientProvider.get(), userMetaInfoApiClientProvider.get());
  }

  public static MobileStreamingModule_PodcastsSynchronizerFactory create(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<PodcastsApiClient> podcastsApiClientProvider,
      Provider<UserMetaInfoApiClient> userMetaInfoApiClientProvider) {
    return new MobileStreamingModule_PodcastsSynchronizerFactory(streamingSourcesCacheProvider, podcastsApiClientProvider, userMetaInfoApiClientProvider);
  }

  public static PodcastsSynchronizer podcastsSynchronizer(
      StreamingSourcesCache streamingSourcesCache, PodcastsApiClient podcastsApiClient,
      UserMetaInfoApiClient userMetaInfoApiClient) {
    return Preconditions.checkNotNull(MobileStreamingModule.podcastsSynchronizer(streamingSourcesCache, podcastsApiClient, userMetaInfoApiClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
