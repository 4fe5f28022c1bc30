/*
 * Turns the podcast directory router into an OpenStreamingSourceInteractor.Listener by calling the
 * module companion's provider method. The router provider is kept as given and read only inside
 * get, so creating this factory does not touch the router. Each get calls the companion again, so
 * reuse is left to any wrapper such as a DoubleCheck.
 */
package com.weltevan.streaming.modules.podcast_directory;

import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PodcastDirectoryBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory
    implements Factory<OpenStreamingSourceInteractor.Listener> {
  private final PodcastDirectoryBuilder.Module.Companion module;

  private final Provider<PodcastDirectoryRouter> podcastDirectoryRouterProvider;

  public PodcastDirectoryBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory(
      PodcastDirectoryBuilder.Module.Companion module,
      Provider<PodcastDirectoryRouter> podcastDirectoryRouterProvider) {
    this.module = module;
    this.podcastDirectoryRouterProvider = podcastDirectoryRouterProvider;
  }

  @Override
  public OpenStreamingSourceInteractor.Listener get() {
    // The router provider is read on every call, so a lazy router provider builds its router here
    // at the earliest.
    return provideOpenStreamingSourceListener$streaming_release(
        module, podcastDirectoryRouterProvider.get());
  }

  public static PodcastDirectoryBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory
      create(
          PodcastDirectoryBuilder.Module.Companion module,
          Provider<PodcastDirectoryRouter> podcastDirectoryRouterProvider) {
    // Stores the arguments without reading the provider.
    return new PodcastDirectoryBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory(
        module, podcastDirectoryRouterProvider);
  }

  /** Proxies {@link PodcastDirectoryBuilder.Module.Companion#provideOpenStreamingSourceListener$streaming_release(PodcastDirectoryRouter)}. */
  public static OpenStreamingSourceInteractor.Listener provideOpenStreamingSourceListener$streaming_release(
      PodcastDirectoryBuilder.Module.Companion instance, PodcastDirectoryRouter router) {
    // Rejects a null listener from the companion with a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(
        instance.provideOpenStreamingSourceListener$streaming_release(router),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
