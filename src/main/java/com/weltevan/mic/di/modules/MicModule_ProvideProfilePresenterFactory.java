/*
 * Dagger factory that yields a ProfilePresenter from a MicModule; get, provideInstance and the
 * proxy all end in one module.provideProfilePresenter() call. Nothing is cached, so each get()
 * calls the module again.
 */
package com.weltevan.mic.di.modules;

import com.weltevan.mic.ui.profile.ProfilePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MicModule_ProvideProfilePresenterFactory
    implements Factory<ProfilePresenter> {
  private final MicModule module;

  public MicModule_ProvideProfilePresenterFactory(MicModule module) {
    this.module = module;
  }

  @Override
  public ProfilePresenter get() {
    return provideInstance(module);
  }

  public static ProfilePresenter provideInstance(MicModule module) {
    return proxyProvideProfilePresenter(module);
  }

  public static MicModule_ProvideProfilePresenterFactory create(MicModule module) {
    return new MicModule_ProvideProfilePresenterFactory(module);
  }

  /**
   * A null from the module is turned into a NullPointerException carrying the message below.
   */
  public static ProfilePresenter proxyProvideProfilePresenter(MicModule instance) {
    return Preconditions.checkNotNull(
        instance.provideProfilePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
