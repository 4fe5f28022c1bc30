/*
 * Builds the podcast-directory listener from an open-streaming-source interactor by calling the
 * module companion's listener method. Each get() reads the interactor provider afresh and asks the
 * module again, so this factory keeps no result. Any sharing of one listener across calls depends
 * on a memoizing wrapper around the factory.
 */
package com.weltevan.streaming.modules.open_streaming_source;

import com.weltevan.streaming.modules.podcast_directory.PodcastDirectoryInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OpenStreamingSourceBuilder_Module_Companion_ProvidePodcastDirectoryListener$streaming_releaseFactory implements Factory<PodcastDirectoryInteractor.Listener> {
  private final OpenStreamingSourceBuilder.Module.Companion module;

  /**
   * Held as a provider and read only in get(), which lets it be wired up before its value is
   * usable.
   */
  private final Provider<OpenStreamingSourceInteractor> openStreamingSourceInteractorProvider;

  public OpenStreamingSourceBuilder_Module_Companion_ProvidePodcastDirectoryListener$streaming_releaseFactory(
      OpenStreamingSourceBuilder.Module.Companion module,
      Provider<OpenStreamingSourceInteractor> openStreamingSourceInteractorProvider) {
    this.module = module;
    this.openStreamingSourceInteractorProvider = openStreamingSourceInteractorProvider;
  }

  @Override
  public PodcastDirectoryInteractor.Listener get() {
    return providePodcastDirectoryListener$streaming_release(module, openStreamingSourceInteractorProvider.get());
  }

  public static OpenStreamingSourceBuilder_Module_Companion_ProvidePodcastDirectoryListener$streaming_releaseFactory create(
      OpenStreamingSourceBuilder.Module.Companion module,
      Provider<OpenStreamingSourceInteractor> openStreamingSourceInteractorProvider) {
    return new OpenStreamingSourceBuilder_Module_Companion_ProvidePodcastDirectoryListener$streaming_releaseFactory(module, openStreamingSourceInteractorProvider);
  }

  /**
   * Same work as get() for a caller that already has the interactor. The module's result must be
   * non-null, or NullPointerException with the quoted message is thrown.
   */
  public static PodcastDirectoryInteractor.Listener providePodcastDirectoryListener$streaming_release(
      OpenStreamingSourceBuilder.Module.Companion module,
      OpenStreamingSourceInteractor openStreamingSourceInteractor) {
    return Preconditions.checkNotNull(
        module.providePodcastDirectoryListener$streaming_release(openStreamingSourceInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
