/*
 * Builds a TuningMutableViewModel from a StreamingPlayer, a StreamingProcessingController and an
 * ArtworksStream by handing them to the view model method of a held TuningBuilder.Module.Companion
 * instance. The three dependencies are held as providers, so nothing is resolved until get runs.
 * Each get call resolves all three again before making the call. A null view model from the
 * companion is rejected with a NullPointerException instead of being returned.
 */
package com.weltevan.streaming.modules.tuning.tuning;

import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TuningBuilder_Module_Companion_ViewModel$streaming_releaseFactory implements Factory<TuningMutableViewModel> {
  /**
   * Receiver for the view model call; unlike the three dependencies, it is a fixed instance and
   * not a provider.
   */
  private final TuningBuilder.Module.Companion module;

  private final Provider<StreamingPlayer> streamingPlayerProvider;

  private final Provider<StreamingProcessingController> processingControllerProvider;

  private final Provider<ArtworksStream> artworksStreamProvider;

  public TuningBuilder_Module_Companion_ViewModel$streaming_releaseFactory(
      TuningBuilder.Module.Companion module, Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<ArtworksStream> artworksStreamProvider) {
    this.module = module;
    this.streamingPlayerProvider = streamingPlayerProvider;
    this.processingControllerProvider = processingControllerProvider;
    this.artworksStreamProvider = artworksStreamProvider;
  }

  @Override
  public TuningMutableViewModel get() {
    // The arguments go in the order player, processing controller, artworks stream, which matches
    // the parameters of the companion method.
    return viewModel$streaming_release(module, streamingPlayerProvider.get(), processingControllerProvider.get(), artworksStreamProvider.get());
  }

  public static TuningBuilder_Module_Companion_ViewModel$streaming_releaseFactory create(
      TuningBuilder.Module.Companion module,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<ArtworksStream> artworksStreamProvider) {
    return new TuningBuilder_Module_Companion_ViewModel$streaming_releaseFactory(module, streamingPlayerProvider, processingControllerProvider, artworksStreamProvider);
  }

  /**
   * Static path that get uses, and that a component already holding the three values can also call
   * directly.
   */
  public static TuningMutableViewModel viewModel$streaming_release(TuningBuilder.Module.Companion $this,
      StreamingPlayer streamingPlayer, StreamingProcessingController processingController,
      ArtworksStream artworksStream) {
    return Preconditions.checkNotNull($this.viewModel$streaming_release(streamingPlayer, processingController, artworksStream), "Cannot return null from a non-@Nullable @Provides method");
  }
}
