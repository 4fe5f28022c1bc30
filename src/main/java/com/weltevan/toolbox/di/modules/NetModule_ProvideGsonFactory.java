/*
 * Supplies Gson from NetModule.provideGson. get() goes through provideInstance to
 * proxyProvideGson, which calls the module and refuses null. Building the factory through create()
 * or the constructor only stores the module; provideGson first runs at get().
 */
package com.weltevan.toolbox.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Has no dependencies. Each get() builds a new Gson; sharing one depends on the component's DoubleCheck wrapper.
 */
public final class NetModule_ProvideGsonFactory implements Factory<Gson> {
  private final NetModule module;

  public NetModule_ProvideGsonFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideInstance(module);
  }

  public static Gson provideInstance(NetModule module) {
    return proxyProvideGson(module);
  }

  public static NetModule_ProvideGsonFactory create(NetModule module) {
    return new NetModule_ProvideGsonFactory(module);
  }

  /**
   * A null result from the module throws a NullPointerException here.
   */
  public static Gson proxyProvideGson(NetModule instance) {
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
