/*
 * Supplies the tracking interface from the static Module method behind a single shared factory
 * object, since the factory holds no state.
 */
package com.weltevan.streaming.modules.settings.schedule_help_session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ScheduleHelpSessionBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<ScheduleHelpSessionInteractor.TrackingInterface> {
  /**
   * The one shared instance returned by every create() call.
   */
  private static final ScheduleHelpSessionBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE = new ScheduleHelpSessionBuilder_Module_TrackingInterface$streaming_releaseFactory();

  @Override
  public ScheduleHelpSessionInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release();
  }

  public static ScheduleHelpSessionBuilder_Module_TrackingInterface$streaming_releaseFactory create(
      ) {
    return INSTANCE;
  }

  public static ScheduleHelpSessionInteractor.TrackingInterface trackingInterface$streaming_release(
      ) {
    // The Module method is called again on each get(). Null from it throws NullPointerException
    // with this message.
    return Preconditions.checkNotNull(ScheduleHelpSessionBuilder.Module.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
