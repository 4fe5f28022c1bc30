/*
 * Supplies the PodcastDirectoryInteractor.TrackingInterface binding by calling the module
 * companion's argument-free trackingInterface method. Each get() calls that method again, and a
 * null result raises a NullPointerException instead of being injected.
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
public final class PodcastDirectoryBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<PodcastDirectoryInteractor.TrackingInterface> {
  /**
   * This is the only state, so this factory needs a companion instance, whereas the static
   * Module-level tracking factory can be one shared object.
   */
  private final PodcastDirectoryBuilder.Module.Companion module;

  public PodcastDirectoryBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(
      PodcastDirectoryBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public PodcastDirectoryInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release(module);
  }

  public static PodcastDirectoryBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(
      PodcastDirectoryBuilder.Module.Companion module) {
    return new PodcastDirectoryBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
  }

  public static PodcastDirectoryInteractor.TrackingInterface trackingInterface$streaming_release(
      PodcastDirectoryBuilder.Module.Companion module) {
    return Preconditions.checkNotNull(module.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
