/*
 * Builds a SearchRouter through a static method on SearchBuilder.Module, given the search
 * component, interactor, presenting view and screen stack. get() resolves the four providers on
 * each call and passes them to the static helper, which rejects a null router. No module instance
 * is held, because the providing method is static.
 */
package com.weltevan.streaming.modules.search.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchBuilder_Module_Router$streaming_releaseFactory implements Factory<SearchRouter> {
    private final Provider<SearchBuilder.Component> componentProvider;

    private final Provider<SearchInteractor> interactorProvider;

    private final Provider<SearchPresentingView> searchViewProvider;

    private final Provider<ScreenStack> screenStackProvider;

    public SearchBuilder_Module_Router$streaming_releaseFactory(
            Provider<SearchBuilder.Component> componentProvider,
            Provider<SearchInteractor> interactorProvider,
            Provider<SearchPresentingView> searchViewProvider,
            Provider<ScreenStack> screenStackProvider) {
        this.componentProvider = componentProvider;
        this.interactorProvider = interactorProvider;
        this.searchViewProvider = searchViewProvider;
        this.screenStackProvider = screenStackProvider;
    }

    @Override
    public SearchRouter get() {
        // Arguments are evaluated left to right, so component, interactor, view and screen stack
        // are fetched in that order on every call.
        return router$streaming_release(componentProvider.get(), interactorProvider.get(), searchViewProvider.get(), screenStackProvider.get());
    }

    public static SearchBuilder_Module_Router$streaming_releaseFactory create(
            Provider<SearchBuilder.Component> componentProvider,
            Provider<SearchInteractor> interactorProvider,
            Provider<SearchPresentingView> searchViewProvider,
            Provider<ScreenStack> screenStackProvider) {
        // Returns a new factory per call, each wrapping the providers passed in.
        return new SearchBuilder_Module_Router$streaming_releaseFactory(componentProvider, interactorProvider, searchViewProvider, screenStackProvider);
    }

    public static SearchRouter router$streaming_release(SearchBuilder.Component component,
                                                        SearchInteractor interactor, SearchPresentingView searchView, ScreenStack screenStack) {
        // A null router from the module causes a NullPointerException with this message.
        return Preconditions.checkNotNull(SearchBuilder.Module.router$streaming_release(component, interactor, searchView, screenStack), "Cannot return null from a non-@Nullable @Provides method");
    }
}
