/*
 * Provides the OpenStreamingSourceInteractor.Listener for the Today screen by handing a
 * TodayRouter to a static TodayBuilder.Module method. get() obtains the router from its provider,
 * so the listener is only built once a router can be produced. A null listener is refused.
 */
package com.weltevan.streaming.modules.today;

import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TodayBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory implements Factory<OpenStreamingSourceInteractor.Listener> {
  private final Provider<TodayRouter> todayRouterProvider;

  public TodayBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory(
      Provider<TodayRouter> todayRouterProvider) {
    // Holding the provider rather than a router lets the router be resolved when a listener is
    // requested.
    this.todayRouterProvider = todayRouterProvider;
  }

  @Override
  public OpenStreamingSourceInteractor.Listener get() {
    return provideOpenStreamingSourceListener$streaming_release(todayRouterProvider.get());
  }

  public static TodayBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory create(
      Provider<TodayRouter> todayRouterProvider) {
    return new TodayBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory(todayRouterProvider);
  }

  public static OpenStreamingSourceInteractor.Listener provideOpenStreamingSourceListener$streaming_release(
      TodayRouter todayRouter) {
    // A null result from the module method raises a NullPointerException carrying this message.
    return Preconditions.checkNotNull(TodayBuilder.Module.provideOpenStreamingSourceListener$streaming_release(todayRouter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
