/*
 * Supplies the OpenStreamingSourceInteractor.Listener for the podcast directory by handing a
 * PodcastDirectoryRouter to the static module method provideOpenStreamingSourceListener. The
 * listener is derived from the router, so obtaining it forces the router binding to be resolved
 * first. Only the router provider is stored, and it is queried on each get(). A null listener from
 * the module method triggers a NullPointerException.
 */
package com.weltevan.streaming.modules.podcast_directory;

import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory} of {@link
 * com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor.Listener}
 * bound to key {@link
 * com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor.Listener}.
 */
public final class PodcastDirectoryBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory implements Factory<OpenStreamingSourceInteractor.Listener> {
  /**
   * Queried lazily in get(), so no router is requested when this factory is created, only when a
   * listener is asked for.
   */
  private final Provider<PodcastDirectoryRouter> podcastDirectoryRouterProvider;

  public PodcastDirectoryBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory(
      Provider<PodcastDirectoryRouter> podcastDirectoryRouterProvider) {
    this.podcastDirectoryRouterProvider = podcastDirectoryRouterProvider;
  }

  @Override
  public OpenStreamingSourceInteractor.Listener get() {
    return provideOpenStreamingSourceListener$streaming_release(podcastDirectoryRouterProvider.get());
  }

  public static PodcastDirectoryBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory create(
      Provider<PodcastDirectoryRouter> podcastDirectoryRouterProvider) {
    return new PodcastDirectoryBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory(podcastDirectoryRouterProvider);
  }

  public static OpenStreamingSourceInteractor.Listener provideOpenStreamingSourceListener$streaming_release(
      PodcastDirectoryRouter podcastDirectoryRouter) {
    return Preconditions.checkNotNull(PodcastDirectoryBuilder.Module.provideOpenStreamingSourceListener$streaming_release(podcastDirectoryRouter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
