/*
 * Produces the MutableArtworksStream from the static, input-free
 * MobileStreamingModule.mutableArtworksStream, and rejects a null result with a
 * NullPointerException.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.artwork.MutableArtworksStream;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_MutableArtworksStreamFactory implements Factory<MutableArtworksStream> {
  /**
   * The factory is stateless, so create() returns this one shared instance.
   */
  private static final MobileStreamingModule_MutableArtworksStreamFactory INSTANCE = new MobileStreamingModule_MutableArtworksStreamFactory();

  @Override
  public MutableArtworksStream get() {
    // Calls the module again on every get(), so this class does not make consumers share one
    // mutable stream.
    return mutableArtworksStream();
  }

  public static MobileStreamingModule_MutableArtworksStreamFactory create() {
    return INSTANCE;
  }

  public static MutableArtworksStream mutableArtworksStream() {
    return Preconditions.checkNotNull(MobileStreamingModule.mutableArtworksStream(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
