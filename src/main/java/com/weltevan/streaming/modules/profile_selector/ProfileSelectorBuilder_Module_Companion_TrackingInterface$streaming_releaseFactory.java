/*
 * Supplies the profile selector's TrackingInterface by calling the tracking method on the module
 * companion instance held since construction. Both get and the static helper end in that call. A
 * null result throws NullPointerException carrying the @Provides message. No value is cached, so
 * each get asks the companion again.
 */
package com.weltevan.streaming.modules.profile_selector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProfileSelectorBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<ProfileSelectorInteractor.TrackingInterface> {
  private final ProfileSelectorBuilder.Module.Companion module;

  public ProfileSelectorBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(
      ProfileSelectorBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public ProfileSelectorInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release(module);
  }

  public static ProfileSelectorBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(
      ProfileSelectorBuilder.Module.Companion module) {
    return new ProfileSelectorBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
  }

  public static ProfileSelectorInteractor.TrackingInterface trackingInterface$streaming_release(ProfileSelectorBuilder.Module.Companion instance) {
    // Also usable without a factory object, given only the companion.
    return Preconditions.checkNotNull(instance.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
