/*
 * Supplies the radio player's TrackingInterface by calling trackingInterface$streaming_release on
 * a given Companion instance, with no other inputs.
 */
package com.weltevan.streaming.modules.player.radio;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RadioPlayerBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<RadioPlayerInteractor.TrackingInterface> {
  private final RadioPlayerBuilder.Module.Companion module;

  public RadioPlayerBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(
      RadioPlayerBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public RadioPlayerInteractor.TrackingInterface get() {
    // The Companion method runs again on every get, so any caching is up to the holder of this
    // factory.
    return trackingInterface$streaming_release(module);
  }

  public static RadioPlayerBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(
      RadioPlayerBuilder.Module.Companion module) {
    return new RadioPlayerBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
  }

  public static RadioPlayerInteractor.TrackingInterface trackingInterface$streaming_release(RadioPlayerBuilder.Module.Companion instance) {
    // A null result is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
