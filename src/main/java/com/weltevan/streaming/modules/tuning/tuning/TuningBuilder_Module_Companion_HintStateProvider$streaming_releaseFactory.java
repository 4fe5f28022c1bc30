/*
 * Supplies the tuning interactor's hint state provider by reading a ProfilesService from its
 * provider and passing it to the module companion's method. Nothing is cached here, so each get
 * calls the module method again unless the caller wraps this factory in a caching provider.
 */
package com.weltevan.streaming.modules.tuning.tuning;

import com.weltevan.streaming.bl.profiles.ProfilesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds only the companion and a provider; neither is called until get runs.
 */
public final class TuningBuilder_Module_Companion_HintStateProvider$streaming_releaseFactory implements Factory<TuningInteractor.HintStateProvider> {
  private final TuningBuilder.Module.Companion module;

  private final Provider<ProfilesService> profilesServiceProvider;

  public TuningBuilder_Module_Companion_HintStateProvider$streaming_releaseFactory(
      TuningBuilder.Module.Companion module, Provider<ProfilesService> profilesServiceProvider) {
    this.module = module;
    this.profilesServiceProvider = profilesServiceProvider;
  }

  @Override
  public TuningInteractor.HintStateProvider get() {
    // Fetches the profiles service at this moment, so it is resolved lazily on each get rather
    // than at construction.
    return hintStateProvider$streaming_release(module, profilesServiceProvider.get());
  }

  public static TuningBuilder_Module_Companion_HintStateProvider$streaming_releaseFactory create(
      TuningBuilder.Module.Companion module, Provider<ProfilesService> profilesServiceProvider) {
    return new TuningBuilder_Module_Companion_HintStateProvider$streaming_releaseFactory(module, profilesServiceProvider);
  }

  /**
   * Static so that callers holding a companion and a service can reach the module method without a
   * factory instance; a null result throws NullPointerException with the quoted message.
   */
  public static TuningInteractor.HintStateProvider hintStateProvider$streaming_release(
      TuningBuilder.Module.Companion instance, ProfilesService profilesService) {
    return Preconditions.checkNotNull(instance.hintStateProvider$streaming_release(profilesService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
