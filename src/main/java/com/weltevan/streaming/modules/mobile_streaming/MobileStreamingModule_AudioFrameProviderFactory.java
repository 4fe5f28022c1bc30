/*
 * Produces the AudioFrameProvider by handing a StreamingPlayer from its provider to the static
 * MobileStreamingModule.audioFrameProvider. If the module method returns null, the factory throws
 * a NullPointerException before that value can be injected.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.AudioFrameProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MobileStreamingModule_AudioFrameProviderFactory implements Factory<AudioFrameProvider> {
  private final Provider<StreamingPlayer> streamingPlayerProvider;

  public MobileStreamingModule_AudioFrameProviderFactory(
      Provider<StreamingPlayer> streamingPlayerProvider) {
    this.streamingPlayerProvider = streamingPlayerProvider;
  }

  @Override
  public AudioFrameProvider get() {
    // The player is resolved when get() runs, not at construction, so creating this factory does
    // not create a player.
    return audioFrameProvider(streamingPlayerProvider.get());
  }

  public static MobileStreamingModule_AudioFrameProviderFactory create(
      Provider<StreamingPlayer> streamingPlayerProvider) {
    return new MobileStreamingModule_AudioFrameProviderFactory(streamingPlayerProvider);
  }

  public static AudioFrameProvider audioFrameProvider(StreamingPlayer streamingPlayer) {
    return Preconditions.checkNotNull(MobileStreamingModule.audioFrameProvider(streamingPlayer),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
