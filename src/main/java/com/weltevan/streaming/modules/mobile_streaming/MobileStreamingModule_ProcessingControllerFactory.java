/*
 * Creates the StreamingProcessingController by combining an AudioFrameProvider and a
 * ProfilesService, both drawn from providers, in the static
 * MobileStreamingModule.processingController. Both providers are read on each get(), and a null
 * controller from the module throws a NullPointerException.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.processing.AudioFrameProvider;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.profiles.ProfilesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MobileStreamingModule_ProcessingControllerFactory implements Factory<StreamingProcessingController> {
  /**
   * This field lacks the Provider suffix that the other field has, but it is also a provider and
   * must be unwrapped with get().
   */
  private final Provider<AudioFrameProvider> audioFrameProvider;

  private final Provider<ProfilesService> profilesServiceProvider;

  public MobileStreamingModule_ProcessingControllerFactory(
      Provider<AudioFrameProvider> audioFrameProvider,
      Provider<ProfilesService> profilesServiceProvider) {
    this.audioFrameProvider = audioFrameProvider;
    this.profilesServiceProvider = profilesServiceProvider;
  }

  @Override
  public StreamingProcessingController get() {
    // The frame provider is fetched before the profiles service, so a failure in the first stops
    // the second from being requested.
    return processingController(audioFrameProvider.get(), profilesServiceProvider.get());
  }

  public static MobileStreamingModule_ProcessingControllerFactory create(
      Provider<AudioFrameProvider> audioFrameProvider,
      Provider<ProfilesService> profilesServiceProvider) {
    return new MobileStreamingModule_ProcessingControllerFactory(audioFrameProvider, profilesServiceProvider);
  }

  public static StreamingProcessingController processingController(
      AudioFrameProvider audioFrameProvider, ProfilesService profilesService) {
    return Preconditions.checkNotNull(MobileStreamingModule.processingController(audioFrameProvider, profilesService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
