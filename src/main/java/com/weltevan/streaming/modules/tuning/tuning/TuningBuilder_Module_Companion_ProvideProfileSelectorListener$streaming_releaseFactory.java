/*
 * Supplies a ProfileSelectorInteractor.Listener by taking the tuning interactor from its provider
 * and passing it to the module companion's method. Nothing is cached here: each get fetches the
 * interactor and calls the module method again, so sharing one listener depends on the caller
 * wrapping this factory.
 */
package com.weltevan.streaming.modules.tuning.tuning;

import com.weltevan.streaming.modules.profile_selector.ProfileSelectorInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TuningBuilder_Module_Companion_ProvideProfileSelectorListener$streaming_releaseFactory implements Factory<ProfileSelectorInteractor.Listener> {
  private final TuningBuilder.Module.Companion module;

  /**
   * Yields the interactor the listener is derived from; it is read only in get, never in the
   * constructor.
   */
  private final Provider<TuningInteractor> tuningInteractorProvider;

  public TuningBuilder_Module_Companion_ProvideProfileSelectorListener$streaming_releaseFactory(
      TuningBuilder.Module.Companion module, Provider<TuningInteractor> tuningInteractorProvider) {
    this.module = module;
    this.tuningInteractorProvider = tuningInteractorProvider;
  }

  @Override
  public ProfileSelectorInteractor.Listener get() {
    return provideProfileSelectorListener$streaming_release(module, tuningInteractorProvider.get());
  }

  /**
   * Equivalent to the public constructor; stores both arguments without checking them for null.
   */
  public static TuningBuilder_Module_Companion_ProvideProfileSelectorListener$streaming_releaseFactory create(
      TuningBuilder.Module.Companion module, Provider<TuningInteractor> tuningInteractorProvider) {
    return new TuningBuilder_Module_Companion_ProvideProfileSelectorListener$streaming_releaseFactory(module, tuningInteractorProvider);
  }

  public static ProfileSelectorInteractor.Listener provideProfileSelectorListener$streaming_release(
      TuningBuilder.Module.Companion instance, TuningInteractor tuningInteractor) {
    // A null listener from the module method fails here with a NullPointerException rather than
    // reaching the profile selector.
    return Preconditions.checkNotNull(instance.provideProfileSelectorListener$streaming_release(tuningInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
