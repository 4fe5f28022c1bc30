/*
 * Supplies a RadioPlayerMutableViewModel from the static
 * RadioPlayerBuilder.Module.viewModel$streaming_release, using the station, streaming player,
 * processing controller and artworks stream read from four providers. In the component, this
 * factory sits behind DoubleCheck, so the three parent-backed providers are called only on the
 * first get.
 */
package com.weltevan.streaming.modules.player.radio;

import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.sources.model.RadioStation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RadioPlayerBuilder_Module_ViewModel$streaming_releaseFactory implements Factory<RadioPlayerMutableViewModel> {
  private final Provider<RadioStation> radioStationProvider;

  private final Provider<StreamingPlayer> streamingPlayerProvider;

  private final Provider<StreamingProcessingController> processingControllerProvider;

  private final Provider<ArtworksStream> artworksStreamProvider;

  public RadioPlayerBuilder_Module_ViewModel$streaming_releaseFactory(
      Provider<RadioStation> radioStationProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<ArtworksStream> artworksStreamProvider) {
    this.radioStationProvider = radioStationProvider;
    this.streamingPlayerProvider = streamingPlayerProvider;
    this.processingControllerProvider = processingControllerProvider;
    this.artworksStreamProvider = artworksStreamProvider;
  }

  @Override
  public RadioPlayerMutableViewModel get() {
    // Each call reads every provider once, in parameter order, and asks the module for a new view
    // model. Any reuse comes from the DoubleCheck wrapper, not from this method.
    return viewModel$streaming_release(radioStationProvider.get(), streamingPlayerProvider.get(), processingControllerProvider.get(), artworksStreamProvider.get());
  }

  public static RadioPlayerBuilder_Module_ViewModel$streaming_releaseFactory create(
      Provider<RadioStation> radioStationProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<ArtworksStream> artworksStreamProvider) {
    // Only stores the four providers, so building the factory triggers no provider calls.
    return new RadioPlayerBuilder_Module_ViewModel$streaming_releaseFactory(radioStationProvider, streamingPlayerProvider, processingControllerProvider, artworksStreamProvider);
  }

  public static RadioPlayerMutableViewModel viewModel$streaming_release(
      RadioStation radioStation, StreamingPlayer streamingPlayer,
      StreamingProcessingController processingController, ArtworksStream artworksStream) {
    // A null view model from the module becomes a NullPointerException with this message, so
    // callers never receive null.
    return Preconditions.checkNotNull(RadioPlayerBuilder.Module.viewModel$streaming_release(radioStation, streamingPlayer, processingController, artworksStream), "Cannot return null from a non-@Nullable @Provides method");
  }
}
