/*
 * Supplies the interactor's TrackingInterface to Dagger by calling
 * trackingInterface$streaming_release on a stored PodcastPlayerBuilder.Module.Companion; no
 * providers are needed because that method takes no arguments.
 */
package com.weltevan.streaming.modules.player.podcast;

import com.weltevan.streaming.modules.player.podcast.PodcastPlayerInteractor.TrackingInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PodcastPlayerBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<TrackingInterface> {
  private final PodcastPlayerBuilder.Module.Companion module;

  public PodcastPlayerBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(
      PodcastPlayerBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public TrackingInterface get() {
    return trackingInterface$streaming_release(module);
  }

  public static PodcastPlayerBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(
      PodcastPlayerBuilder.Module.Companion module) {
    return new PodcastPlayerBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
  }

  public static TrackingInterface trackingInterface$streaming_release(
      PodcastPlayerBuilder.Module.Companion instance) {
    // Every get() calls the companion again. A null result makes checkNotNull throw a
    // NullPointerException instead of handing null to the injector.
    return Preconditions.checkNotNull(instance.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
