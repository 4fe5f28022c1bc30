/*
 * Dagger factory that yields a ContactPresenter from a MicModule; get, provideInstance and the
 * proxy all end in one module.provideContactPresenter() call. Nothing is cached, so each get()
 * calls the module again.
 */
package com.weltevan.mic.di.modules;

import com.weltevan.mic.ui.contact.ContactPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MicModule_ProvideContactPresenterFactory
    implements Factory<ContactPresenter> {
  private final MicModule module;

  public MicModule_ProvideContactPresenterFactory(MicModule module) {
    this.module = module;
  }

  @Override
  public ContactPresenter get() {
    return provideInstance(module);
  }

  public static ContactPresenter provideInstance(MicModule module) {
    return proxyProvideContactPresenter(module);
  }

  public static MicModule_ProvideContactPresenterFactory create(MicModule module) {
    return new MicModule_ProvideContactPresenterFactory(module);
  }

  /**
   * A null from the module is turned into a NullPointerException carrying the message below.
   */
  public static ContactPresenter proxyProvideContactPresenter(MicModule instance) {
    return Preconditions.checkNotNull(
        instance.provideContactPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
