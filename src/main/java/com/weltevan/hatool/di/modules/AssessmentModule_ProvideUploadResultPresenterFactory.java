/*
 * Builds an UploadResultPresenter for Dagger by resolving a Retrofit and an Api from their
 * providers and passing them to AssessmentModule.provideUploadResultPresenter. get() delegates to
 * provideInstance, which resolves both providers and then calls proxyProvideUploadResultPresenter.
 * Each of these steps can also be used statically, without a factory object.
 */
package com.weltevan.hatool.di.modules;

import com.weltevan.hatool.presenter.UploadResultPresenter;
import com.weltevan.toolbox.api.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AssessmentModule_ProvideUploadResultPresenterFactory implements Factory<UploadResultPresenter> {
    private final AssessmentModule module;

    private final Provider<Retrofit> retrofitProvider;
    private final Provider<Api> apiProvider;

    public AssessmentModule_ProvideUploadResultPresenterFactory(AssessmentModule module, Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
        this.apiProvider = apiProvider;
    }

    @Override
    public UploadResultPresenter get() {
        // Resolves both providers on every call, so whether presenters are shared depends only on
        // how those providers are scoped.
        return provideInstance(module, retrofitProvider, apiProvider);
    }

    public static UploadResultPresenter provideInstance(AssessmentModule module, Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
        return proxyProvideUploadResultPresenter(module, retrofitProvider.get(), apiProvider.get());
    }

    public static AssessmentModule_ProvideUploadResultPresenterFactory create(AssessmentModule module, Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
        return new AssessmentModule_ProvideUploadResultPresenterFactory(module, retrofitProvider, apiProvider);
    }

    public static UploadResultPresenter proxyProvideUploadResultPresenter(
        AssessmentModule instance,
        Retrofit retrofit,
        Api api) {
        // Preconditions.checkNotNull throws a NullPointerException with this message if the module
        // method returns null, so callers never receive null.
        return Preconditions.checkNotNull(instance.provideUploadResultPresenter(retrofit, api), "Cannot return null from a non-@Nullable @Provides method");
    }
}
