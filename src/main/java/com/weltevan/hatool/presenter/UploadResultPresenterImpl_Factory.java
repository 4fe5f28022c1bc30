/*
 * Creates UploadResultPresenterImpl through its constructor for Dagger, taking a Retrofit and an
 * Api from providers each time get() runs, with no module method involved.
 */
package com.weltevan.hatool.presenter;

import com.weltevan.toolbox.api.Api;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UploadResultPresenterImpl_Factory implements Factory<UploadResultPresenterImpl> {
    private final Provider<Retrofit> retrofitProvider;
    private final Provider<Api> apiProvider;

    public UploadResultPresenterImpl_Factory(Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
        this.retrofitProvider = retrofitProvider;
        this.apiProvider = apiProvider;
    }

    @Override
    public UploadResultPresenterImpl get() {
        return provideInstance(retrofitProvider, apiProvider);
    }

    public static UploadResultPresenterImpl provideInstance(Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
        // Retrofit is resolved before Api, in the constructor's argument order, and a new
        // presenter is built on every call.
        return new UploadResultPresenterImpl(retrofitProvider.get(), apiProvider.get());
    }

    public static UploadResultPresenterImpl_Factory create(Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
        return new UploadResultPresenterImpl_Factory(retrofitProvider, apiProvider);
    }

    /**
     * Builds from values that are already resolved and bypasses the providers entirely.
     */
    public static UploadResultPresenterImpl newUploadResultPresenterImpl(Retrofit retrofit, Api api) {
        return new UploadResultPresenterImpl(retrofit, api);
    }
}
