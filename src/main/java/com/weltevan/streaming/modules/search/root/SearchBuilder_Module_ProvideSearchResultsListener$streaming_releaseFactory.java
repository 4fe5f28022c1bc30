/*
 * Supplies a SearchResultsInteractor.Listener by passing a SearchInteractor to a static method on
 * SearchBuilder.Module. Each get() fetches the interactor from its provider at call time and
 * passes it to the static helper, which rejects a null listener. No module instance is held, since
 * the providing method is static.
 */
package com.weltevan.streaming.modules.search.root;

import com.weltevan.streaming.modules.search.results.SearchResultsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchBuilder_Module_ProvideSearchResultsListener$streaming_releaseFactory implements Factory<SearchResultsInteractor.Listener> {
    private final Provider<SearchInteractor> searchInteractorProvider;

    public SearchBuilder_Module_ProvideSearchResultsListener$streaming_releaseFactory(
            Provider<SearchInteractor> searchInteractorProvider) {
        this.searchInteractorProvider = searchInteractorProvider;
    }

    @Override
    public SearchResultsInteractor.Listener get() {
        // Resolving the interactor here delays its creation until a listener is actually
        // requested.
        return provideSearchResultsListener$streaming_release(searchInteractorProvider.get());
    }

    public static SearchBuilder_Module_ProvideSearchResultsListener$streaming_releaseFactory create(
            Provider<SearchInteractor> searchInteractorProvider) {
        return new SearchBuilder_Module_ProvideSearchResultsListener$streaming_releaseFactory(searchInteractorProvider);
    }

    public static SearchResultsInteractor.Listener provideSearchResultsListener$streaming_release(
            SearchInteractor searchInteractor) {
        // Throws a NullPointerException with this message if the module method returns null.
        return Preconditions.checkNotNull(SearchBuilder.Module.provideSearchResultsListener$streaming_release(searchInteractor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
