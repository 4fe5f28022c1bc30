/*
 * Supplies the TrackingInterface to Dagger through the static trackingInterface$streaming_release
 * method of PodcastPlayerBuilder.Module; having no dependencies or state, the factory exists as
 * one shared instance.
 */
package com.weltevan.streaming.modules.player.podcast;

import com.weltevan.streaming.modules.player.podcast.PodcastPlayerInteractor.TrackingInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PodcastPlayerBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<TrackingInterface> {
  /**
   * Every call to create() returns this one object, which works because the factory holds no
   * fields.
   */
  private static final PodcastPlayerBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE = new PodcastPlayerBuilder_Module_TrackingInterface$streaming_releaseFactory();

  @Override
  public TrackingInterface get() {
    return trackingInterface$streaming_release();
  }

  public static PodcastPlayerBuilder_Module_TrackingInterface$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static TrackingInterface trackingInterface$streaming_release() {
    return Preconditions.checkNotNull(PodcastPlayerBuilder.Module.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
