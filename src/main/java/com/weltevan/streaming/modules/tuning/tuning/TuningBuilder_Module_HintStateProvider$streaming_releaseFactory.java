/*
 * Supplies TuningInteractor.HintStateProvider by passing a ProfilesService from its provider to
 * the static hint state method on TuningBuilder.Module, with no module instance involved. Each get
 * call resolves the profiles service again, and a null result from the module method raises a
 * NullPointerException.
 */
package com.weltevan.streaming.modules.tuning.tuning;

import com.weltevan.streaming.bl.profiles.ProfilesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TuningBuilder_Module_HintStateProvider$streaming_releaseFactory implements Factory<TuningInteractor.HintStateProvider> {
  private final Provider<ProfilesService> profilesServiceProvider;

  public TuningBuilder_Module_HintStateProvider$streaming_releaseFactory(
      Provider<ProfilesService> profilesServiceProvider) {
    this.profilesServiceProvider = profilesServiceProvider;
  }

  @Override
  public TuningInteractor.HintStateProvider get() {
    return hintStateProvider$streaming_release(profilesServiceProvider.get());
  }

  public static TuningBuilder_Module_HintStateProvider$streaming_releaseFactory create(
      Provider<ProfilesService> profilesServiceProvider) {
    return new TuningBuilder_Module_HintStateProvider$streaming_releaseFactory(profilesServiceProvider);
  }

  public static TuningInteractor.HintStateProvider hintStateProvider$streaming_release(
      ProfilesService profilesService) {
    // Calls TuningBuilder.Module statically, which is why this class has no module field or
    // constructor argument, unlike the companion-based factories.
    return Preconditions.checkNotNull(TuningBuilder.Module.hintStateProvider$streaming_release(profilesService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
