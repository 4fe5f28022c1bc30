/*
 * Supplies the interactor's tracking interface by asking a held Module.Companion instance, and
 * rejects a null result. get() and the static method both end in the same checked call, and
 * nothing is cached between calls.
 */
package com.weltevan.streaming.modules.settings.schedule_help_session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ScheduleHelpSessionBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<ScheduleHelpSessionInteractor.TrackingInterface> {
  private final ScheduleHelpSessionBuilder.Module.Companion module;

  public ScheduleHelpSessionBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(
      ScheduleHelpSessionBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public ScheduleHelpSessionInteractor.TrackingInterface get() {
    // Delegates on each call, so whether callers share one tracking interface depends on the
    // companion method or on a caching wrapper.
    return trackingInterface$streaming_release(module);
  }

  public static ScheduleHelpSessionBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(
      ScheduleHelpSessionBuilder.Module.Companion module) {
    return new ScheduleHelpSessionBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
  }

  public static ScheduleHelpSessionInteractor.TrackingInterface trackingInterface$streaming_release(
      ScheduleHelpSessionBuilder.Module.Companion instance) {
    // Null from the companion method throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
