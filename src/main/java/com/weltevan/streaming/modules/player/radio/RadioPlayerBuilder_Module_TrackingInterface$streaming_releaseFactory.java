/*
 * Supplies the radio player's TrackingInterface from the static module method. The factory takes
 * no inputs, so one shared instance serves every caller.
 */
package com.weltevan.streaming.modules.player.radio;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RadioPlayerBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<RadioPlayerInteractor.TrackingInterface> {
  /**
   * This single stateless instance is what create() returns, so every component shares this
   * factory object, while each DoubleCheck wrapper keeps its own cached result.
   */
  private static final RadioPlayerBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE = new RadioPlayerBuilder_Module_TrackingInterface$streaming_releaseFactory();

  @Override
  public RadioPlayerInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release();
  }

  public static RadioPlayerBuilder_Module_TrackingInterface$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static RadioPlayerInteractor.TrackingInterface trackingInterface$streaming_release() {
    // The module method is called on every get that reaches this line. A null result throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(RadioPlayerBuilder.Module.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
