/*
 * Supplies a RadioPlayerMutableViewModel by calling viewModel$streaming_release on a given
 * Companion instance. The station, streaming player, processing controller and artworks stream
 * come from four providers. get reads all four and delegates to the static helper, which can also
 * be called directly with values already in hand. The result is checked for null before it is
 * returned.
 */
package com.weltevan.streaming.modules.player.radio;

import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.sources.model.RadioStation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RadioPlayerBuilder_Module_Companion_ViewModel$streaming_releaseFactory implements Factory<RadioPlayerMutableViewModel> {
  private final RadioPlayerBuilder.Module.Companion module;

  private final Provider<RadioStation> radioStationProvider;

  private final Provider<StreamingPlayer> streamingPlayerProvider;

  private final Provider<StreamingProcessingController> processingControllerProvider;

  private final Provider<ArtworksStream> artworksStreamProvider;

  public RadioPlayerBuilder_Module_Companion_ViewModel$streaming_releaseFactory(
      RadioPlayerBuilder.Module.Companion module, Provider<RadioStation> radioStationProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<ArtworksStream> artworksStreamProvider) {
    this.module = module;
    this.radioStationProvider = radioStationProvider;
    this.streamingPlayerProvider = streamingPlayerProvider;
    this.processingControllerProvider = processingControllerProvider;
    this.artworksStreamProvider = artworksStreamProvider;
  }

  @Override
  public RadioPlayerMutableViewModel get() {
    // The providers are read in parameter order, once each per call. If a provider returns null,
    // the value is passed on unchecked, and only a null view model is rejected.
    return viewModel$streaming_release(module, radioStationProvider.get(), streamingPlayerProvider.get(), processingControllerProvider.get(), artworksStreamProvider.get());
  }

  public static RadioPlayerBuilder_Module_Companion_ViewModel$streaming_releaseFactory create(
      RadioPlayerBuilder.Module.Companion module, Provider<RadioStation> radioStationProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<ArtworksStream> artworksStreamProvider) {
    // Only stores the five references. No provider is read until get is called.
    return new RadioPlayerBuilder_Module_Companion_ViewModel$streaming_releaseFactory(module, radioStationProvider, streamingPlayerProvider, processingControllerProvider, artworksStreamProvider);
  }

  public static RadioPlayerMutableViewModel viewModel$streaming_release(
      RadioPlayerBuilder.Module.Companion instance, RadioStation radioStation,
      StreamingPlayer streamingPlayer, StreamingProcessingController processingController,
      ArtworksStream artworksStream) {
    // A null view model from the Companion throws a NullPointerException with this message instead
    // of being returned.
    return Preconditions.checkNotNull(instance.viewModel$streaming_release(radioStation, streamingPlayer, processingController, artworksStream), "Cannot return null from a non-@Nullable @Provides method");
  }
}
