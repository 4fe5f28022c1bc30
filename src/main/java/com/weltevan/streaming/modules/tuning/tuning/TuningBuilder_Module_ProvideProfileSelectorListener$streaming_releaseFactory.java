/*
 * Exposes the tuning interactor to the profile selector as a ProfileSelectorInteractor.Listener.
 * It resolves a TuningInteractor and passes it through a static method on TuningBuilder.Module,
 * and that method's return value becomes the listener. A null return raises a NullPointerException
 * rather than leaving the selector without a listener.
 */
package com.weltevan.streaming.modules.tuning.tuning;

import com.weltevan.streaming.modules.profile_selector.ProfileSelectorInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TuningBuilder_Module_ProvideProfileSelectorListener$streaming_releaseFactory implements Factory<ProfileSelectorInteractor.Listener> {
  /**
   * Resolved on every get call, so the listener is built from whatever interactor this provider
   * returns at that moment.
   */
  private final Provider<TuningInteractor> tuningInteractorProvider;

  public TuningBuilder_Module_ProvideProfileSelectorListener$streaming_releaseFactory(
      Provider<TuningInteractor> tuningInteractorProvider) {
    this.tuningInteractorProvider = tuningInteractorProvider;
  }

  @Override
  public ProfileSelectorInteractor.Listener get() {
    return provideProfileSelectorListener$streaming_release(tuningInteractorProvider.get());
  }

  public static TuningBuilder_Module_ProvideProfileSelectorListener$streaming_releaseFactory create(
      Provider<TuningInteractor> tuningInteractorProvider) {
    return new TuningBuilder_Module_ProvideProfileSelectorListener$streaming_releaseFactory(tuningInteractorProvider);
  }

  public static ProfileSelectorInteractor.Listener provideProfileSelectorListener$streaming_release(
      TuningInteractor tuningInteractor) {
    return Preconditions.checkNotNull(TuningBuilder.Module.provideProfileSelectorListener$streaming_release(tuningInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
