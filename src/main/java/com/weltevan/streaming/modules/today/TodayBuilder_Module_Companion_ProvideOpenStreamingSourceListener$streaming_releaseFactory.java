/*
 * Supplies the OpenStreamingSourceInteractor listener by resolving a TodayRouter and passing it to
 * the module's listener method. The router provider is stored at construction and only called
 * inside get(), so creating the factory builds nothing. No result is cached here.
 */
package com.weltevan.streaming.modules.today;

import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class TodayBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory implements Factory<OpenStreamingSourceInteractor.Listener> {
  private final TodayBuilder.Module.Companion module;

  private final Provider<TodayRouter> todayRouterProvider;

  public TodayBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory(
      TodayBuilder.Module.Companion module, Provider<TodayRouter> todayRouterProvider) {
    this.module = module;
    this.todayRouterProvider = todayRouterProvider;
  }

  @Override
  public OpenStreamingSourceInteractor.Listener get() {
    // Resolves the router on each call, so whether successive listeners share one router depends
    // on the provider given to this factory.
    return provideOpenStreamingSourceListener$streaming_release(module, todayRouterProvider.get());
  }

  public static TodayBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory create(
      TodayBuilder.Module.Companion module, Provider<TodayRouter> todayRouterProvider) {
    return new TodayBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory(module, todayRouterProvider);
  }

  /**
   * Throws NullPointerException with this message when the module returns null instead of a
   * listener.
   */
  public static OpenStreamingSourceInteractor.Listener provideOpenStreamingSourceListener$streaming_release(
      TodayBuilder.Module.Companion instance, TodayRouter todayRouter) {
    return Preconditions.checkNotNull(instance.provideOpenStreamingSourceListener$streaming_release(todayRouter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
