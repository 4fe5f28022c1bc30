/*
 * Supplies the SharedPreferences that NetModule.providesSharedPreferences opens for the
 * Application. get() asks applicationProvider for the Application, then
 * proxyProvidesSharedPreferences passes it to the module and refuses a null result. create() and
 * the constructor only store the module and the provider.
 */
package com.weltevan.toolbox.di.modules;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds the Application provider, so the Application is resolved at get() time, not when the factory is created.
 */
public final class NetModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final NetModule module;

  private final Provider<Application> applicationProvider;

  public NetModule_ProvidesSharedPreferencesFactory(NetModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideInstance(module, applicationProvider);
  }

  public static SharedPreferences provideInstance(NetModule module, Provider<Application> applicationProvider) {
    // The Application is fetched on every get(). If that provider throws, the module is never
    // called.
    return proxyProvidesSharedPreferences(module, applicationProvider.get());
  }

  public static NetModule_ProvidesSharedPreferencesFactory create(NetModule module, Provider<Application> applicationProvider) {
    return new NetModule_ProvidesSharedPreferencesFactory(module, applicationProvider);
  }

  /**
   * A null result from the module throws a NullPointerException here.
   */
  public static SharedPreferences proxyProvidesSharedPreferences(NetModule instance, Application application) {
    return Preconditions.checkNotNull(instance.providesSharedPreferences(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
