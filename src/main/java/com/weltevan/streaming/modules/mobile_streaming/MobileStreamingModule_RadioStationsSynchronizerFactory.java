/*
 * Produces a RadioStationsSynchronizer for Dagger. get() draws a StreamingSourcesCache, a
 * UserMetaInfoApiClient and a MetaInfoApiClient from the three stored providers and passes them to
 * the static radioStationsSynchronizer. That method forwards to
 * MobileStreamingModule.radioStationsSynchronizer and refuses null. Callers that already hold the
 * three objects can use the static method to build a synchronizer without any providers.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.api.MetaInfoApiClient;
import com.weltevan.streaming.bl.api.UserMetaInfoApiClient;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MobileStreamingModule_RadioStationsSynchronizerFactory implements Factory<RadioStationsSynchronizer> {
  /**
   * The factory keeps providers instead of instances, so the dependencies are resolved only when
   * get() runs.
   */
  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  private final Provider<UserMetaInfoApiClient> userMetaInfoApiClientProvider;

  private final Provider<MetaInfoApiClient> metaInfoApiClientProvider;

  public MobileStreamingModule_RadioStationsSynchronizerFactory(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<UserMetaInfoApiClient> userMetaInfoApiClientProvider,
      Provider<MetaInfoApiClient> metaInfoApiClientProvider) {
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
    this.userMetaInfoApiClientProvider = userMetaInfoApiClientProvider;
    this.metaInfoApiClientProvider = metaInfoApiClientProvider;
  }

  @Override
  public RadioStationsSynchronizer get() {
    // Nothing is cached, so every get() queries all three providers again, left to right, and
    // calls the module method again.
    return radioStationsSynchronizer(streamingSourcesCacheProvider.get(), userMetaInfoApiClientProvider.get(), metaInfoApiClientProvider.get());
  }

  public static MobileStreamingModule_RadioStationsSynchronizerFactory create(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<UserMetaInfoApiClient> userMetaInfoApiClientProvider,
      Provider<MetaInfoApiClient> metaInfoApiClientProvider) {
    // Each call builds a new factory, since each one must keep its own providers.
    return new MobileStreamingModule_RadioStationsSynchronizerFactory(streamingSourcesCacheProvider, userMetaInfoApiClientProvider, metaInfoApiClientProvider);
  }

  public static RadioStationsSynchronizer radioStationsSynchronizer(
      StreamingSourcesCache streamingSourcesCache, UserMetaInfoApiClient userMetaInfoApiClient,
      MetaInfoApiClient metaInfoApiClient) {
    // Throws NullPointerException with the given message if the module returns null.
    return Preconditions.checkNotNull(
        MobileStreamingModule.radioStationsSynchronizer(streamingSourcesCache, userMetaInfoApiClient, metaInfoApiClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
