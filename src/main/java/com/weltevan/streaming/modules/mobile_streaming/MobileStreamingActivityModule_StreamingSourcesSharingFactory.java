/*
 * Builds the StreamingSourcesSharing dependency by passing a FirebaseShareLinkService from its
 * provider into the held MobileStreamingActivityModule. The provider is read when get() runs, not
 * at construction, so the share-link service is resolved only when a sharing object is requested.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.sharing.FirebaseShareLinkService;
import com.weltevan.streaming.bl.sharing.StreamingSourcesSharing;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MobileStreamingActivityModule_StreamingSourcesSharingFactory implements Factory<StreamingSourcesSharing> {
  private final MobileStreamingActivityModule module;

  private final Provider<FirebaseShareLinkService> firebaseShareLinkServiceProvider;

  public MobileStreamingActivityModule_StreamingSourcesSharingFactory(
      MobileStreamingActivityModule module,
      Provider<FirebaseShareLinkService> firebaseShareLinkServiceProvider) {
    this.module = module;
    this.firebaseShareLinkServiceProvider = firebaseShareLinkServiceProvider;
  }

  @Override
  public StreamingSourcesSharing get() {
    // The share-link service is fetched first, so if that provider throws, the module method is
    // never called.
    return streamingSourcesSharing(module, firebaseShareLinkServiceProvider.get());
  }

  public static MobileStreamingActivityModule_StreamingSourcesSharingFactory create(
      MobileStreamingActivityModule module,
      Provider<FirebaseShareLinkService> firebaseShareLinkServiceProvider) {
    return new MobileStreamingActivityModule_StreamingSourcesSharingFactory(module, firebaseShareLinkServiceProvider);
  }

  public static StreamingSourcesSharing streamingSourcesSharing(
      MobileStreamingActivityModule instance,
      FirebaseShareLinkService firebaseShareLinkService) {
    // Used by get() and by direct callers alike; a null result from the module becomes a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(instance.streamingSourcesSharing(firebaseShareLinkService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
