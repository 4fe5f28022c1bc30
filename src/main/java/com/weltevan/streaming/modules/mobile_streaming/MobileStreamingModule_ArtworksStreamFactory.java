/*
 * Exposes an ArtworksStream by passing a MutableArtworksStream from its provider to the static
 * MobileStreamingModule.artworksStream method. No module instance is held because the module
 * method is static, so the provider is the only state.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.artwork.MutableArtworksStream;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MobileStreamingModule_ArtworksStreamFactory implements Factory<ArtworksStream> {
  private final Provider<MutableArtworksStream> mutableArtworksStreamProvider;

  public MobileStreamingModule_ArtworksStreamFactory(
      Provider<MutableArtworksStream> mutableArtworksStreamProvider) {
    this.mutableArtworksStreamProvider = mutableArtworksStreamProvider;
  }

  @Override
  public ArtworksStream get() {
    // The mutable stream is requested from the provider on every get(), so whether consumers share
    // one underlying stream depends on that provider.
    return artworksStream(mutableArtworksStreamProvider.get());
  }

  public static MobileStreamingModule_ArtworksStreamFactory create(
      Provider<MutableArtworksStream> mutableArtworksStreamProvider) {
    return new MobileStreamingModule_ArtworksStreamFactory(mutableArtworksStreamProvider);
  }

  public static ArtworksStream artworksStream(MutableArtworksStream mutableArtworksStream) {
    return Preconditions.checkNotNull(MobileStreamingModule.artworksStream(mutableArtworksStream),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
