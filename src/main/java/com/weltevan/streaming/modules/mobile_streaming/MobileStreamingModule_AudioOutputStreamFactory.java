/*
 * Provides the AudioOutputStream from the static MobileStreamingModule.audioOutputStream, which
 * takes no inputs, and rejects a null result with a NullPointerException.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.audio_output.AudioOutputStream;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_AudioOutputStreamFactory implements Factory<AudioOutputStream> {
  /**
   * The factory holds no state, so create() can hand out this single instance.
   */
  private static final MobileStreamingModule_AudioOutputStreamFactory INSTANCE = new MobileStreamingModule_AudioOutputStreamFactory();

  @Override
  public AudioOutputStream get() {
    // Each call reaches the module again, so any reuse of the stream is up to that method.
    return audioOutputStream();
  }

  public static MobileStreamingModule_AudioOutputStreamFactory create() {
    return INSTANCE;
  }

  public static AudioOutputStream audioOutputStream() {
    return Preconditions.checkNotNull(MobileStreamingModule.audioOutputStream(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
