/*
 * Supplies the radio stations TodaySection by fetching the cache from its provider and handing it
 * to the module's radioStationsSection method. Each get() repeats both steps, because the factory
 * keeps no instance of its own.
 */
package com.weltevan.streaming.modules.today;

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class TodayBuilder_Module_Companion_RadioStationsSection$streaming_releaseFactory implements Factory<TodaySection> {
  private final TodayBuilder.Module.Companion module;

  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  public TodayBuilder_Module_Companion_RadioStationsSection$streaming_releaseFactory(
      TodayBuilder.Module.Companion module,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    this.module = module;
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
  }

  @Override
  public TodaySection get() {
    return radioStationsSection$streaming_release(module, streamingSourcesCacheProvider.get());
  }

  /**
   * Static counterpart of the constructor; it stores the provider without calling it.
   */
  public static TodayBuilder_Module_Companion_RadioStationsSection$streaming_releaseFactory create(
      TodayBuilder.Module.Companion module,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    return new TodayBuilder_Module_Companion_RadioStationsSection$streaming_releaseFactory(module, streamingSourcesCacheProvider);
  }

  /**
   * Throws NullPointerException with this message if the module returns null, so a null section
   * never reaches callers.
   */
  public static TodaySection radioStationsSection$streaming_release(TodayBuilder.Module.Companion instance,
      StreamingSourcesCache streamingSourcesCache) {
    return Preconditions.checkNotNull(instance.radioStationsSection$streaming_release(streamingSourcesCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
