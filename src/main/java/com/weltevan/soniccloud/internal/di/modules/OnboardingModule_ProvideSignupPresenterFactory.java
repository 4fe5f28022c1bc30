/*
 * Builds a SignupPresenter for Dagger by taking a Retrofit and an Api from their providers and
 * passing both to the onboarding module's provide method, then rejecting a null result. get() goes
 * through the static provideInstance, which goes through proxyProvideSignupPresenter. Code that
 * has no factory instance can use the static methods and reach the same path.
 */
package com.weltevan.soniccloud.internal.di.modules;

import com.weltevan.soniccloud.presenter.SignupPresenter;
import com.weltevan.toolbox.api.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Adapts OnboardingModule.provideSignupPresenter to Dagger's Factory. get() calls the module every time and
 * caches nothing, so each injection gets a new presenter.
 */
public final class OnboardingModule_ProvideSignupPresenterFactory implements Factory<SignupPresenter> {
  private final OnboardingModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Api> apiProvider;

  public OnboardingModule_ProvideSignupPresenterFactory(OnboardingModule module,
      Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public SignupPresenter get() {
    return provideInstance(module, retrofitProvider, apiProvider);
  }

  public static SignupPresenter provideInstance(OnboardingModule module,
      Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
    // Both providers are resolved on every call, Retrofit first and then Api. If either provider
    // throws, no presenter is built.
    return proxyProvideSignupPresenter(module, retrofitProvider.get(), apiProvider.get());
  }

  public static OnboardingModule_ProvideSignupPresenterFactory create(OnboardingModule module,
      Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
    return new OnboardingModule_ProvideSignupPresenterFactory(module, retrofitProvider, apiProvider);
  }

  public static SignupPresenter proxyProvideSignupPresenter(OnboardingModule instance, Retrofit retrofit, Api api) {
    // A null from the module becomes a NullPointerException with this message, so it never reaches
    // the injection site.
    return Preconditions.checkNotNull(
        instance.provideSignupPresenter(retrofit, api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
