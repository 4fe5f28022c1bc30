/*
 * Dagger factory that yields a VoicemailPresenter from a MicModule; get, provideInstance and the
 * proxy all end in one module.provideVoicemailPresenter() call. Nothing is cached, so each get()
 * calls the module again.
 */
package com.weltevan.mic.di.modules;

import com.weltevan.mic.ui.history.voicemail.VoicemailPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MicModule_ProvideVoicemailPresenterFactory
    implements Factory<VoicemailPresenter> {
  private final MicModule module;

  public MicModule_ProvideVoicemailPresenterFactory(MicModule module) {
    this.module = module;
  }

  @Override
  public VoicemailPresenter get() {
    return provideInstance(module);
  }

  public static VoicemailPresenter provideInstance(MicModule module) {
    return proxyProvideVoicemailPresenter(module);
  }

  public static MicModule_ProvideVoicemailPresenterFactory create(MicModule module) {
    return new MicModule_ProvideVoicemailPresenterFactory(module);
  }

  /**
   * A null from the module is turned into a NullPointerException carrying the message below,
   * before any caller sees it.
   */
  public static VoicemailPresenter proxyProvideVoicemailPresenter(MicModule instance) {
    return Preconditions.checkNotNull(
        instance.provideVoicemailPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
