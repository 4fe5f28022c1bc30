/*
 * Builds a TuningMutableViewModel by resolving a StreamingPlayer, a StreamingProcessingController
 * and an ArtworksStream and passing them to the static view model method on TuningBuilder.Module.
 * It matches the companion-based view model factory, except that no module instance is stored or
 * needed. Each get call resolves the three providers again, and a null view model raises a
 * NullPointerException.
 */
package com.weltevan.streaming.modules.tuning.tuning;

import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TuningBuilder_Module_ViewModel$streaming_releaseFactory implements Factory<TuningMutableViewModel> {
  private final Provider<StreamingPlayer> streamingPlayerProvider;

  private final Provider<StreamingProcessingController> processingControllerProvider;

  private final Provider<ArtworksStream> artworksStreamProvider;

  public TuningBuilder_Module_ViewModel$streaming_releaseFactory(
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<ArtworksStream> artworksStreamProvider) {
    this.streamingPlayerProvider = streamingPlayerProvider;
    this.processingControllerProvider = processingControllerProvider;
    this.artworksStreamProvider = artworksStreamProvider;
  }

  @Override
  public TuningMutableViewModel get() {
    // Resolution follows the order player, processing controller, artworks stream; because the
    // three types differ, mixing up the providers would not compile.
    return viewModel$streaming_release(streamingPlayerProvider.get(), processingControllerProvider.get(), artworksStreamProvider.get());
  }

  public static TuningBuilder_Module_ViewModel$streaming_releaseFactory create(
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<ArtworksStream> artworksStreamProvider) {
    return new TuningBuilder_Module_ViewModel$streaming_releaseFactory(streamingPlayerProvider, processingControllerProvider, artworksStreamProvider);
  }

  /**
   * Static path shared with get, for callers that already hold the three objects.
   */
  public static TuningMutableViewModel viewModel$streaming_release(
      StreamingPlayer streamingPlayer, StreamingProcessingController processingController,
      ArtworksStream artworksStream) {
    return Preconditions.checkNotNull(TuningBuilder.Module.viewModel$streaming_release(streamingPlayer, processingController, artworksStream), "Cannot return null from a non-@Nullable @Provides method");
  }
}
