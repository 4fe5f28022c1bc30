/*
 * Adapts an OpenStreamingSourceInteractor into the listener that PodcastDirectoryInteractor
 * reports to. create() wraps a provider of the interactor, and each get() resolves it and hands it
 * to the static method on OpenStreamingSourceBuilder.Module. A caller that already has an
 * interactor built can skip the provider and call the static method itself.
 */
package com.weltevan.streaming.modules.open_streaming_source;

import com.weltevan.streaming.modules.podcast_directory.PodcastDirectoryInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OpenStreamingSourceBuilder_Module_ProvidePodcastDirectoryListener$streaming_releaseFactory
    implements Factory<PodcastDirectoryInteractor.Listener> {
  private final Provider<OpenStreamingSourceInteractor> openStreamingSourceInteractorProvider;

  public OpenStreamingSourceBuilder_Module_ProvidePodcastDirectoryListener$streaming_releaseFactory(
      Provider<OpenStreamingSourceInteractor> openStreamingSourceInteractorProvider) {
    this.openStreamingSourceInteractorProvider = openStreamingSourceInteractorProvider;
  }

  @Override
  public PodcastDirectoryInteractor.Listener get() {
    // Nothing is cached here: two get() calls resolve the provider twice and call the module
    // twice, so whether the same listener comes back depends on the provider and the module.
    return providePodcastDirectoryListener$streaming_release(openStreamingSourceInteractorProvider.get());
  }

  public static OpenStreamingSourceBuilder_Module_ProvidePodcastDirectoryListener$streaming_releaseFactory create(
      Provider<OpenStreamingSourceInteractor> openStreamingSourceInteractorProvider) {
    return new OpenStreamingSourceBuilder_Module_ProvidePodcastDirectoryListener$streaming_releaseFactory(openStreamingSourceInteractorProvider);
  }

  public static PodcastDirectoryInteractor.Listener providePodcastDirectoryListener$streaming_release(
      OpenStreamingSourceInteractor openStreamingSourceInteractor) {
    // A null from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        OpenStreamingSourceBuilder.Module.providePodcastDirectoryListener$streaming_release(openStreamingSourceInteractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
