/*
 * Supplies PodcastPlayerMutableViewModel instances to Dagger through the static
 * viewModel$streaming_release method of PodcastPlayerBuilder.Module. It takes the episode,
 * streaming player, processing controller and artworks stream from four providers. No module
 * object is stored, since the method is static. Each get() reads the providers in that order and
 * passes the values to the static helper, which throws NullPointerException if the module returns
 * null.
 */
package com.weltevan.streaming.modules.player.podcast;

import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.sources.model.PodcastEpisode;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PodcastPlayerBuilder_Module_ViewModel$streaming_releaseFactory implements Factory<PodcastPlayerMutableViewModel> {
  private final Provider<PodcastEpisode> podcastEpisodeProvider;

  private final Provider<StreamingPlayer> streamingPlayerProvider;

  private final Provider<StreamingProcessingController> processingControllerProvider;

  private final Provider<ArtworksStream> artworksStreamProvider;

  public PodcastPlayerBuilder_Module_ViewModel$streaming_releaseFactory(
      Provider<PodcastEpisode> podcastEpisodeProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<ArtworksStream> artworksStreamProvider) {
    this.podcastEpisodeProvider = podcastEpisodeProvider;
    this.streamingPlayerProvider = streamingPlayerProvider;
    this.processingControllerProvider = processingControllerProvider;
    this.artworksStreamProvider = artworksStreamProvider;
  }

  @Override
  public PodcastPlayerMutableViewModel get() {
    // Nothing is cached: every call queries all four providers and calls the module method again,
    // and that method decides whether the result is a new object.
    return viewModel$streaming_release(podcastEpisodeProvider.get(), streamingPlayerProvider.get(), processingControllerProvider.get(), artworksStreamProvider.get());
  }

  public static PodcastPlayerBuilder_Module_ViewModel$streaming_releaseFactory create(
      Provider<PodcastEpisode> podcastEpisodeProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<ArtworksStream> artworksStreamProvider) {
    return new PodcastPlayerBuilder_Module_ViewModel$streaming_releaseFactory(podcastEpisodeProvider, streamingPlayerProvider, processingControllerProvider, artworksStreamProvider);
  }

  /**
   * Static entry point for callers that already hold the four inputs; it bypasses the providers
   * but still applies the null check.
   */
  public static PodcastPlayerMutableViewModel viewModel$streaming_release(
      PodcastEpisode podcastEpisode, StreamingPlayer streamingPlayer,
      StreamingProcessingController processingController, ArtworksStream artworksStream) {
    return Preconditions.checkNotNull(PodcastPlayerBuilder.Module.viewModel$streaming_release(podcastEpisode, streamingPlayer, processingController, artworksStream), "Cannot return null from a non-@Nullable @Provides method");
  }
}
