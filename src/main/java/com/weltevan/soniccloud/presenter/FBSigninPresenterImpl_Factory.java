/*
 * Supplies FBSigninPresenterImpl objects to Dagger from a Retrofit and an Api. get() reads one
 * value from each stored provider and passes both to provideInstance, which calls the constructor.
 * create() wraps two providers in a new factory, and newFBSigninPresenterImpl builds a presenter
 * from values the caller already has.
 */
package com.weltevan.soniccloud.presenter;

import com.weltevan.toolbox.api.Api;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class FBSigninPresenterImpl_Factory implements Factory<FBSigninPresenterImpl> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Api> apiProvider;

  public FBSigninPresenterImpl_Factory(Provider<Retrofit> retrofitProvider,
      Provider<Api> apiProvider) {
    this.retrofitProvider = retrofitProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public FBSigninPresenterImpl get() {
    // Each call builds a new presenter and the factory keeps none, so whether two presenters share
    // a Retrofit or Api depends only on what the providers return.
    return provideInstance(retrofitProvider, apiProvider);
  }

  public static FBSigninPresenterImpl provideInstance(Provider<Retrofit> retrofitProvider,
      Provider<Api> apiProvider) {
    // Java evaluates arguments left to right, so the Retrofit provider is asked before the Api
    // provider.
    return new FBSigninPresenterImpl(retrofitProvider.get(), apiProvider.get());
  }

  public static FBSigninPresenterImpl_Factory create(Provider<Retrofit> retrofitProvider,
      Provider<Api> apiProvider) {
    return new FBSigninPresenterImpl_Factory(retrofitProvider, apiProvider);
  }

  public static FBSigninPresenterImpl newFBSigninPresenterImpl(
      Retrofit retrofit, Api api) {
    return new FBSigninPresenterImpl(retrofit, api);
  }
}
