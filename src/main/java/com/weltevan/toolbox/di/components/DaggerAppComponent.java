/*
 * Wires the app's object graph: a builder collects the three modules, the constructor turns each
 * module method into a lazily built, cached provider, and the accessor methods hand out those
 * cached objects. Data flows from Application into the HTTP cache and shared preferences, from the
 * cache plus two interceptors into the OkHttpClient, from that client plus Gson into Retrofit, and
 * from Retrofit into Api. Each object is created on the first call that needs it and then reused
 * for the life of this component.
 */
package com.weltevan.toolbox.di.components;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.weltevan.toolbox.BaseActivity;
import com.weltevan.toolbox.api.Api;
import com.weltevan.toolbox.di.modules.ApiModule;
import com.weltevan.toolbox.di.modules.ApiModule_ProvideApiFactory;
import com.weltevan.toolbox.di.modules.AppModule;
import com.weltevan.toolbox.di.modules.AppModule_ProvideApplicationFactory;
import com.weltevan.toolbox.di.modules.HttpInterceptor;
import com.weltevan.toolbox.di.modules.NetModule;
import com.weltevan.toolbox.di.modules.NetModule_ProvideGsonFactory;
import com.weltevan.toolbox.di.modules.NetModule_ProvideHttpCacheFactory;
import com.weltevan.toolbox.di.modules.NetModule_ProvideHttpInterceptorFactory;
import com.weltevan.toolbox.di.modules.NetModule_ProvideLogInterceptorFactory;
import com.weltevan.toolbox.di.modules.NetModule_ProvideOkhttpClientFactory;
import com.weltevan.toolbox.di.modules.NetModule_ProvideRetrofitFactory;
import com.weltevan.toolbox.di.modules.NetModule_ProvidesSharedPreferencesFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
    /**
     * Every provider field is wrapped in DoubleCheck, so at most one instance per component is
     * built even under concurrent get calls; the fields are assigned once in initialize and never
     * changed.
     */
    private Provider<Gson> provideGsonProvider;

    private Provider<Application> provideApplicationProvider;

    private Provider<Cache> provideHttpCacheProvider;

    private Provider<HttpLoggingInterceptor> provideLogInterceptorProvider;

    private Provider<HttpInterceptor> provideHttpInterceptorProvider;

    private Provider<OkHttpClient> provideOkhttpClientProvider;

    private Provider<Retrofit> provideRetrofitProvider;

    private Provider<Api> provideApiProvider;

    private Provider<SharedPreferences> providesSharedPreferencesProvider;

    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each factory receives the provider fields it depends on, so those fields must
     * already be assigned, and moving the OkHttpClient line above the cache line would hand it a
     * null provider. No object is built here, only the chain of providers.
     */
    private void initialize(final Builder builder) {
        this.provideGsonProvider = DoubleCheck.provider(NetModule_ProvideGsonFactory.create(builder.netModule));
        this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));
        this.provideHttpCacheProvider = DoubleCheck.provider(NetModule_ProvideHttpCacheFactory.create(builder.netModule, provideApplicationProvider));
        this.provideLogInterceptorProvider = DoubleCheck.provider(NetModule_ProvideLogInterceptorFactory.create(builder.netModule));
        this.provideHttpInterceptorProvider = DoubleCheck.provider(NetModule_ProvideHttpInterceptorFactory.create(builder.netModule));
        this.provideOkhttpClientProvider = DoubleCheck.provider(NetModule_ProvideOkhttpClientFactory.create(builder.netModule, provideHttpCacheProvider, provideLogInterceptorProvider, provideHttpInterceptorProvider));
        this.provideRetrofitProvider = DoubleCheck.provider(NetModule_ProvideRetrofitFactory.create(builder.netModule, provideGsonProvider, provideOkhttpClientProvider));
        this.provideApiProvider = DoubleCheck.provider(ApiModule_ProvideApiFactory.create(builder.apiModule, provideRetrofitProvider));
        this.providesSharedPreferencesProvider = DoubleCheck.provider(NetModule_ProvidesSharedPreferencesFactory.create(builder.netModule, provideApplicationProvider));
    }

    @Override
    public Retrofit retrofit() {
        // Shares the cached Retrofit with api(), so both see the same instance; the first call
        // builds the whole chain behind it.
        return provideRetrofitProvider.get();
    }

    @Override
    public Api api() {
        return provideApiProvider.get();
    }

    @Override
    public void inject(BaseActivity activity) {
    }

    @Override
    public Application application() {
        return provideApplicationProvider.get();
    }

    @Override
    public SharedPreferences sharedPreferences() {
        return providesSharedPreferencesProvider.get();
    }


    public static final class Builder {
        private AppModule appModule;

        private NetModule netModule;

        private ApiModule apiModule;

        private Builder() {
        }

        /**
         * netModule and appModule must be supplied or build throws IllegalStateException naming
         * the missing module's class, while apiModule is optional and falls back to a new
         * ApiModule. Because of the check order, a builder missing both reports NetModule first.
         */
        public AppComponent build() {
            if (netModule == null) {
                throw new IllegalStateException(NetModule.class.getCanonicalName() + " must be set");
            }
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            if (apiModule == null) {
                this.apiModule = new ApiModule();
            }
            return new DaggerAppComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            // checkNotNull throws NullPointerException at once on null, so a null module fails
            // here rather than later in build.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder netModule(NetModule netModule) {
            this.netModule = Preconditions.checkNotNull(netModule);
            return this;
        }

        public Builder apiModule(ApiModule apiModule) {
            this.apiModule = Preconditions.checkNotNull(apiModule);
            return this;
        }
    }
}
