/*
 * Builds the networking graph as singletons: shared preferences, a disk cache, Gson, two
 * interceptors, the OkHttpClient and Retrofit. Retrofit combines the Gson converter with the
 * client, and the client wires in the cache and both interceptors, so an outgoing request passes
 * the logging interceptor, then the header interceptor, then the network. The base URL comes from
 * the constructor.
 */
package com.weltevan.toolbox.di.modules

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.weltevan.toolbox.TokenAuthenticator
import dagger.Module
import dagger.Provides
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A module for Retrofit/OkHttp related APIs.
 */
@Module
class NetModule(private var mBaseUrl: String) {

    @Provides
    @Singleton
    fun providesSharedPreferences(application: Application): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(application)
    }

    @Provides
    @Singleton
    fun provideHttpCache(application: Application): Cache {
        // 10 * 1024 * 1024 = 10,485,760 bytes, the cache's size limit, stored in the app's cache
        // directory.
        return Cache(application.cacheDir, 10 * 1024 * 1024)
    }

    @Provides
    @Singleton
    fun provideGson(): Gson {
        val builder = GsonBuilder()
        // A Kotlin field named userName maps to the JSON key user_name.
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        // Lenient mode lets Gson accept some malformed JSON instead of failing.
        builder.setLenient()
        return builder.create()
    }

    @Provides
    @Singleton
    fun provideLogInterceptor(): HttpLoggingInterceptor? {
        val interceptor = HttpLoggingInterceptor()
        // Level NONE keeps the interceptor in the chain but logs nothing.
        interceptor.level = HttpLoggingInterceptor.Level.NONE
        return interceptor
    }

    @Provides
    @Singleton
    fun provideHttpInterceptor(): HttpInterceptor? {
        return HttpInterceptor()
    }

    @Provides
    @Singleton
    fun provideOkhttpClient(cache: Cache, loggingInterceptor: HttpLoggingInterceptor, headerInterceptor: HttpInterceptor): OkHttpClient {
        // The client gets only this one spec, so it makes TLS connections only and plain http URLs
        // fail.
        val spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
            .allEnabledCipherSuites()
            .build()
        // Application interceptors run in the order added, so logging sees each request before the
        // header interceptor adds its headers; OkHttp calls the authenticator on 401 responses.
        return OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .addInterceptor(headerInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
                .authenticator(TokenAuthenticator())
            .connectionSpecs(Collections.singletonList(spec))
            .cache(cache)
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit {
        // Retrofit requires the base URL to end with "/", otherwise build throws; the RxJava2
        // adapter lets Api methods return RxJava 2 types.
        return Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(mBaseUrl)
            .client(okHttpClient)
            .build()
    }
}
