/*
 * Supplies a SearchResultsInteractor.Listener by asking the held companion module to derive one
 * from a SearchInteractor. Each get() pulls the interactor from its provider at that moment and
 * passes both into the static helper, which rejects a null listener. Whether repeated calls see
 * the same interactor depends on how that provider is scoped, not on this class.
 */
package com.weltevan.streaming.modules.search.root;

import com.weltevan.streaming.modules.search.results.SearchResultsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchBuilder_Module_Companion_ProvideSearchResultsListener$streaming_releaseFactory implements Factory<SearchResultsInteractor.Listener> {
    private final SearchBuilder.Module.Companion module;

    private final Provider<SearchInteractor> searchInteractorProvider;

    public SearchBuilder_Module_Companion_ProvideSearchResultsListener$streaming_releaseFactory(
            SearchBuilder.Module.Companion module,
            Provider<SearchInteractor> searchInteractorProvider) {
        this.module = module;
        this.searchInteractorProvider = searchInteractorProvider;
    }

    @Override
    public SearchResultsInteractor.Listener get() {
        // The interactor is fetched here and not in the constructor, so building the factory does
        // not create the interactor.
        return provideSearchResultsListener$streaming_release(module, searchInteractorProvider.get());
    }

    public static SearchBuilder_Module_Companion_ProvideSearchResultsListener$streaming_releaseFactory create(
            SearchBuilder.Module.Companion module,
            Provider<SearchInteractor> searchInteractorProvider) {
        return new SearchBuilder_Module_Companion_ProvideSearchResultsListener$streaming_releaseFactory(module, searchInteractorProvider);
    }

    public static SearchResultsInteractor.Listener provideSearchResultsListener$streaming_release(
            SearchBuilder.Module.Companion instance, SearchInteractor searchInteractor) {
        // A null from the companion method becomes a NullPointerException carrying this message.
        return Preconditions.checkNotNull(instance.provideSearchResultsListener$streaming_release(searchInteractor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
