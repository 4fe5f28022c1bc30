/*
 * Supplies the TrackingInterface by calling ProfileSelectorBuilder.Module's static tracking
 * method, which takes no inputs. The factory holds no state, so create always returns the one
 * shared INSTANCE. get still calls the module each time, and a null result throws
 * NullPointerException.
 */
package com.weltevan.streaming.modules.profile_selector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProfileSelectorBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<ProfileSelectorInteractor.TrackingInterface> {
  private static final ProfileSelectorBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE = new ProfileSelectorBuilder_Module_TrackingInterface$streaming_releaseFactory();

  @Override
  public ProfileSelectorInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release();
  }

  public static ProfileSelectorBuilder_Module_TrackingInterface$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static ProfileSelectorInteractor.TrackingInterface trackingInterface$streaming_release() {
    return Preconditions.checkNotNull(ProfileSelectorBuilder.Module.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
