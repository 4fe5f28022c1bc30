/*
 * Supplies PodcastPlayerMutableViewModel instances to Dagger by forwarding to the
 * viewModel$streaming_release method of a stored PodcastPlayerBuilder.Module.Companion. The view
 * model is built from four inputs, each read from its own provider: the podcast episode, the
 * streaming player, the processing controller and the artworks stream. get() resolves them in that
 * order on each call and hands them to the static helper, which rejects a null result. Callers
 * that already hold the four values can use the static helper without the providers.
 */
package com.weltevan.streaming.modules.player.podcast;

import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.sources.model.PodcastEpisode;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PodcastPlayerBuilder_Module_Companion_ViewModel$streaming_releaseFactory implements Factory<PodcastPlayerMutableViewModel> {
  /**
   * Companion on which the view-model method is invoked; get() and the static helper both go
   * through it.
   */
  private final PodcastPlayerBuilder.Module.Companion module;

  private final Provider<PodcastEpisode> podcastEpisodeProvider;

  private final Provider<StreamingPlayer> streamingPlayerProvider;

  private final Provider<StreamingProcessingController> processingControllerProvider;

  private final Provider<ArtworksStream> artworksStreamProvider;

  public PodcastPlayerBuilder_Module_Companion_ViewModel$streaming_releaseFactory(
      PodcastPlayerBuilder.Module.Companion module,
      Provider<PodcastEpisode> podcastEpisodeProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<ArtworksStream> artworksStreamProvider) {
    this.module = module;
    this.podcastEpisodeProvider = podcastEpisodeProvider;
    this.streamingPlayerProvider = streamingPlayerProvider;
    this.processingControllerProvider = processingControllerProvider;
    this.artworksStreamProvider = artworksStreamProvider;
  }

  @Override
  public PodcastPlayerMutableViewModel get() {
    // This factory caches nothing. Every get() queries all four providers and calls the companion
    // again, so whether repeated calls yield the same view model is decided by the companion
    // method.
    return viewModel$streaming_release(module, podcastEpisodeProvider.get(), streamingPlayerProvider.get(), processingControllerProvider.get(), artworksStreamProvider.get());
  }

  public static PodcastPlayerBuilder_Module_Companion_ViewModel$streaming_releaseFactory create(
      PodcastPlayerBuilder.Module.Companion module,
      Provider<PodcastEpisode> podcastEpisodeProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<ArtworksStream> artworksStreamProvider) {
    return new PodcastPlayerBuilder_Module_Companion_ViewModel$streaming_releaseFactory(module, podcastEpisodeProvider, streamingPlayerProvider, processingControllerProvider, artworksStreamProvider);
  }

  public static PodcastPlayerMutableViewModel viewModel$streaming_release(
      PodcastPlayerBuilder.Module.Companion instance, PodcastEpisode podcastEpisode,
      StreamingPlayer streamingPlayer, StreamingProcessingController processingController,
      ArtworksStream artworksStream) {
    // checkNotNull throws a NullPointerException with the message shown when the companion returns
    // null; otherwise the companion's result is returned unchanged.
    return Preconditions.checkNotNull(instance.viewModel$streaming_release(podcastEpisode, streamingPlayer, processingController, artworksStream), "Cannot return null from a non-@Nullable @Provides method");
  }
}
