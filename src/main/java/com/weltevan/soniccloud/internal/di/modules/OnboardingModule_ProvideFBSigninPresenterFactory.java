/*
 * Builds FBSigninPresenter objects from OnboardingModule. provideInstance reads Retrofit and Api
 * from their providers and passes them to proxyProvideFBSigninPresenter, which calls the module
 * and rejects a null result. get() on an instance from create or the constructor sends its stored
 * module and providers down the same path; the component calls provideInstance directly.
 */
package com.weltevan.soniccloud.internal.di.modules;

import com.weltevan.soniccloud.presenter.FBSigninPresenter;
import com.weltevan.toolbox.api.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Adapts OnboardingModule.provideFBSigninPresenter to Dagger's Factory. get() calls the module every time and
 * caches nothing, so each injection gets a new presenter.
 */
public final class OnboardingModule_ProvideFBSigninPresenterFactory implements Factory<FBSigninPresenter> {
  private final OnboardingModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Api> apiProvider;

  public OnboardingModule_ProvideFBSigninPresenterFactory(OnboardingModule module,
      Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public FBSigninPresenter get() {
    return provideInstance(module, retrofitProvider, apiProvider);
  }

  public static FBSigninPresenter provideInstance(OnboardingModule module,
      Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
    // Both providers are read on each call, so a presenter gets whatever Retrofit and Api they
    // return at that moment.
    return proxyProvideFBSigninPresenter(module, retrofitProvider.get(), apiProvider.get());
  }

  public static OnboardingModule_ProvideFBSigninPresenterFactory create(OnboardingModule module,
      Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
    return new OnboardingModule_ProvideFBSigninPresenterFactory(module, retrofitProvider, apiProvider);
  }

  public static FBSigninPresenter proxyProvideFBSigninPresenter(OnboardingModule instance, Retrofit retrofit, Api api) {
    // A null from the module throws NullPointerException with the message below instead of being
    // injected.
    return Preconditions.checkNotNull(
        instance.provideFBSigninPresenter(retrofit, api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
