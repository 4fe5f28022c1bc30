/*
 * Builds a SearchRouter from the companion module, given the search component, interactor,
 * presenting view and screen stack. Each get() resolves all four providers and passes the results
 * with the module into the static helper, which rejects a null router. The interactor comes from a
 * SearchInteractor provider, as in the listener factories; whether the router and the listeners
 * end up with one shared interactor depends on that provider's scoping.
 */
package com.weltevan.streaming.modules.search.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<SearchRouter> {
    private final SearchBuilder.Module.Companion module;

    private final Provider<SearchBuilder.Component> componentProvider;

    private final Provider<SearchInteractor> interactorProvider;

    private final Provider<SearchPresentingView> searchViewProvider;

    private final Provider<ScreenStack> screenStackProvider;

    public SearchBuilder_Module_Companion_Router$streaming_releaseFactory(
            SearchBuilder.Module.Companion module, Provider<SearchBuilder.Component> componentProvider,
            Provider<SearchInteractor> interactorProvider,
            Provider<SearchPresentingView> searchViewProvider,
            Provider<ScreenStack> screenStackProvider) {
        this.module = module;
        this.componentProvider = componentProvider;
        this.interactorProvider = interactorProvider;
        this.searchViewProvider = searchViewProvider;
        this.screenStackProvider = screenStackProvider;
    }

    @Override
    public SearchRouter get() {
        // Java evaluates arguments left to right, so the component, interactor, view and screen
        // stack are fetched in that order on every call; a provider with side effects sees that
        // order.
        return router$streaming_release(module, componentProvider.get(), interactorProvider.get(), searchViewProvider.get(), screenStackProvider.get());
    }

    public static SearchBuilder_Module_Companion_Router$streaming_releaseFactory create(
            SearchBuilder.Module.Companion module,
            Provider<SearchBuilder.Component> componentProvider,
            Provider<SearchInteractor> interactorProvider,
            Provider<SearchPresentingView> searchViewProvider,
            Provider<ScreenStack> screenStackProvider) {
        // Returns a new factory each time, because this one holds a module instance and providers.
        return new SearchBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, interactorProvider, searchViewProvider, screenStackProvider);
    }

    public static SearchRouter router$streaming_release(SearchBuilder.Module.Companion instance,
                                                        SearchBuilder.Component component, SearchInteractor interactor, SearchPresentingView searchView,
                                                        ScreenStack screenStack) {
        // A null router from the companion becomes a NullPointerException with this message
        // instead of being injected.
        return Preconditions.checkNotNull(instance.router$streaming_release(component, interactor, searchView, screenStack), "Cannot return null from a non-@Nullable @Provides method");
    }
}
