/*
 * Builds OnboardingPresenter objects from OnboardingModule. provideInstance resolves Retrofit and
 * Api from their providers and passes them to proxyProvideOnboardingPresenter, which calls the
 * module and rejects a null result. An instance made by create or the constructor stores the
 * module and providers, and its get() runs the same path; the component calls provideInstance
 * directly.
 */
package com.weltevan.soniccloud.internal.di.modules;

import com.weltevan.soniccloud.presenter.OnboardingPresenter;
import com.weltevan.toolbox.api.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Adapts OnboardingModule.provideOnboardingPresenter to Dagger's Factory. get() calls the module every time and
 * caches nothing, so each injection gets a new presenter.
 */
public final class OnboardingModule_ProvideOnboardingPresenterFactory implements Factory<OnboardingPresenter> {
  private final OnboardingModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Api> apiProvider;

  public OnboardingModule_ProvideOnboardingPresenterFactory(OnboardingModule module,
      Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public OnboardingPresenter get() {
    return provideInstance(module, retrofitProvider, apiProvider);
  }

  public static OnboardingPresenter provideInstance(OnboardingModule module,
      Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
    // The providers are read on every call, so each presenter receives the Retrofit and Api they
    // return at that time.
    return proxyProvideOnboardingPresenter(module, retrofitProvider.get(), apiProvider.get());
  }

  public static OnboardingModule_ProvideOnboardingPresenterFactory create(OnboardingModule module,
      Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
    return new OnboardingModule_ProvideOnboardingPresenterFactory(module, retrofitProvider, apiProvider);
  }

  public static OnboardingPresenter proxyProvideOnboardingPresenter(OnboardingModule instance, Retrofit retrofit, Api api) {
    // A null presenter from the module throws NullPointerException with the message below rather
    // than being injected.
    return Preconditions.checkNotNull(
        instance.provideOnboardingPresenter(retrofit, api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
