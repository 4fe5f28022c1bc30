/*
 * Turns a router provider into the open-streaming-source listener through the static provider
 * method on TabBarBuilder.Module, so no module instance is needed. The tab bar component builds
 * this factory over its cached router and wraps it in DoubleCheck, which is why its listener is
 * created only once.
 */
package com.weltevan.streaming.modules.tab_bar;

import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TabBarBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory implements Factory<OpenStreamingSourceInteractor.Listener> {
    private final Provider<TabBarRouter> tabBarRouterProvider;

    public TabBarBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory(
            Provider<TabBarRouter> tabBarRouterProvider) {
        this.tabBarRouterProvider = tabBarRouterProvider;
    }

    @Override
    public OpenStreamingSourceInteractor.Listener get() {
        // Fetches the router on each get; with a DoubleCheck router provider that is always the
        // same router.
        return provideOpenStreamingSourceListener$streaming_release(tabBarRouterProvider.get());
    }

    public static TabBarBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory create(
            Provider<TabBarRouter> tabBarRouterProvider) {
        return new TabBarBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory(tabBarRouterProvider);
    }

    public static OpenStreamingSourceInteractor.Listener provideOpenStreamingSourceListener$streaming_release(
            TabBarRouter tabBarRouter) {
        // A null listener from the module becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(TabBarBuilder.Module.provideOpenStreamingSourceListener$streaming_release(tabBarRouter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
