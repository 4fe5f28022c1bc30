/*
 * Provides PodcastDirectoryInteractor.TrackingInterface from the static, argument-free
 * PodcastDirectoryBuilder.Module method. With no dependencies the factory is stateless, so one
 * shared instance is returned by every create() call.
 */
package com.weltevan.streaming.modules.podcast_directory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link dagger.internal.Factory} of {@link
 * com.weltevan.streaming.modules.podcast_directory.PodcastDirectoryInteractor.TrackingInterface}
 * bound to key {@link
 * com.weltevan.streaming.modules.podcast_directory.PodcastDirectoryInteractor.TrackingInterface}.
 */
public final class PodcastDirectoryBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<PodcastDirectoryInteractor.TrackingInterface> {
  private static final PodcastDirectoryBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE = new PodcastDirectoryBuilder_Module_TrackingInterface$streaming_releaseFactory();

  @Override
  public PodcastDirectoryInteractor.TrackingInterface get() {
    // The shared factory still calls the module method on every get() and does not cache the
    // result; a null result throws NullPointerException.
    return trackingInterface$streaming_release();
  }

  public static PodcastDirectoryBuilder_Module_TrackingInterface$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static PodcastDirectoryInteractor.TrackingInterface trackingInterface$streaming_release(
      ) {
    return Preconditions.checkNotNull(PodcastDirectoryBuilder.Module.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
