/*
 * Produces the open-streaming-source listener by handing a router to the module companion's
 * provider method. get asks the router provider on each call and asks the companion for a new
 * listener each time, so sharing one listener needs a caching provider around this factory. The
 * static method lets a caller supply a router directly.
 */
package com.weltevan.streaming.modules.tab_bar;

import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TabBarBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory implements Factory<OpenStreamingSourceInteractor.Listener> {
    private final TabBarBuilder.Module.Companion module;

    private final Provider<TabBarRouter> tabBarRouterProvider;

    public TabBarBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory(
            TabBarBuilder.Module.Companion module, Provider<TabBarRouter> tabBarRouterProvider) {
        this.module = module;
        this.tabBarRouterProvider = tabBarRouterProvider;
    }

    @Override
    public OpenStreamingSourceInteractor.Listener get() {
        // The router is fetched only when get runs, not when the factory is constructed.
        return provideOpenStreamingSourceListener$streaming_release(module, tabBarRouterProvider.get());
    }

    public static TabBarBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory create(
            TabBarBuilder.Module.Companion module, Provider<TabBarRouter> tabBarRouterProvider) {
        return new TabBarBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory(module, tabBarRouterProvider);
    }

    public static OpenStreamingSourceInteractor.Listener provideOpenStreamingSourceListener$streaming_release(TabBarBuilder.Module.Companion instance,
            TabBarRouter tabBarRouter) {
        // A null listener from the companion becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideOpenStreamingSourceListener$streaming_release(tabBarRouter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
