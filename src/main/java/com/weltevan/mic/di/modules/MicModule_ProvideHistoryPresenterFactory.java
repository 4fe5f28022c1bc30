/*
 * Dagger factory that yields a HistoryPresenter from a MicModule; get, provideInstance and the
 * proxy all end in one module.provideHistoryPresenter() call. Nothing is cached, so each get()
 * calls the module again.
 */
package com.weltevan.mic.di.modules;

import com.weltevan.mic.ui.history.call.HistoryPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MicModule_ProvideHistoryPresenterFactory
    implements Factory<HistoryPresenter> {
  private final MicModule module;

  public MicModule_ProvideHistoryPresenterFactory(MicModule module) {
    this.module = module;
  }

  @Override
  public HistoryPresenter get() {
    return provideInstance(module);
  }

  public static HistoryPresenter provideInstance(MicModule module) {
    return proxyProvideHistoryPresenter(module);
  }

  public static MicModule_ProvideHistoryPresenterFactory create(MicModule module) {
    return new MicModule_ProvideHistoryPresenterFactory(module);
  }

  /**
   * A null from the module is turned into a NullPointerException carrying the message below.
   */
  public static HistoryPresenter proxyProvideHistoryPresenter(MicModule instance) {
    return Preconditions.checkNotNull(
        instance.provideHistoryPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
