/*
 * Builds a TabBarRouter by passing a component, view, screen stack and interactor to the module
 * companion's router method. The four providers are stored at construction and read only when get
 * is called, in the order component, view, screen stack, interactor. get keeps no cache, so each
 * call returns whatever a fresh companion call returns.
 */
package com.weltevan.streaming.modules.tab_bar;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TabBarBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<TabBarRouter> {
    private final TabBarBuilder.Module.Companion module;

    private final Provider<TabBarBuilder.Component> componentProvider;

    private final Provider<TabBarView> viewProvider;

    private final Provider<ScreenStack> screenStackProvider;

    private final Provider<TabBarInteractor> interactorProvider;

    public TabBarBuilder_Module_Companion_Router$streaming_releaseFactory(TabBarBuilder.Module.Companion module,
            Provider<TabBarBuilder.Component> componentProvider, Provider<TabBarView> viewProvider,
            Provider<ScreenStack> screenStackProvider,
            Provider<TabBarInteractor> interactorProvider) {
        this.module = module;
        this.componentProvider = componentProvider;
        this.viewProvider = viewProvider;
        this.screenStackProvider = screenStackProvider;
        this.interactorProvider = interactorProvider;
    }

    @Override
    public TabBarRouter get() {
        // A provider that was null at construction fails here with a NullPointerException, not in
        // create.
        return router$streaming_release(module, componentProvider.get(), viewProvider.get(), screenStackProvider.get(), interactorProvider.get());
    }

    public static TabBarBuilder_Module_Companion_Router$streaming_releaseFactory create(
            TabBarBuilder.Module.Companion module, Provider<TabBarBuilder.Component> componentProvider,
            Provider<TabBarView> viewProvider, Provider<ScreenStack> screenStackProvider,
            Provider<TabBarInteractor> interactorProvider) {
        return new TabBarBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, screenStackProvider, interactorProvider);
    }

    public static TabBarRouter router$streaming_release(TabBarBuilder.Module.Companion instance, TabBarBuilder.Component component,
            TabBarView view, ScreenStack screenStack, TabBarInteractor interactor) {
        // A null router from the companion becomes a NullPointerException with this message, so
        // callers never receive null.
        return Preconditions.checkNotNull(instance.router$streaming_release(component, view, screenStack, interactor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
