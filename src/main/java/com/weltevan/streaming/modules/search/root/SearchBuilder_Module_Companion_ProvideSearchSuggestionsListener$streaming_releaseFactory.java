/*
 * Supplies a SearchSuggestionsInteractor.Listener by asking the held companion module to derive
 * one from a SearchInteractor. Each get() fetches the interactor from its provider at call time
 * and hands it with the module to the static helper, which rejects a null listener. How many
 * interactors exist across calls is decided by the provider's scoping, which this class does not
 * set.
 */
package com.weltevan.streaming.modules.search.root;

import com.weltevan.streaming.modules.search.suggestions.SearchSuggestionsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchBuilder_Module_Companion_ProvideSearchSuggestionsListener$streaming_releaseFactory implements Factory<SearchSuggestionsInteractor.Listener> {
    private final SearchBuilder.Module.Companion module;

    private final Provider<SearchInteractor> searchInteractorProvider;

    public SearchBuilder_Module_Companion_ProvideSearchSuggestionsListener$streaming_releaseFactory(
            SearchBuilder.Module.Companion module,
            Provider<SearchInteractor> searchInteractorProvider) {
        this.module = module;
        this.searchInteractorProvider = searchInteractorProvider;
    }

    @Override
    public SearchSuggestionsInteractor.Listener get() {
        // Fetching the interactor here, not at construction, keeps the factory cheap to build and
        // defers the interactor until a listener is asked for.
        return provideSearchSuggestionsListener$streaming_release(module, searchInteractorProvider.get());
    }

    public static SearchBuilder_Module_Companion_ProvideSearchSuggestionsListener$streaming_releaseFactory create(
            SearchBuilder.Module.Companion module,
            Provider<SearchInteractor> searchInteractorProvider) {
        return new SearchBuilder_Module_Companion_ProvideSearchSuggestionsListener$streaming_releaseFactory(module, searchInteractorProvider);
    }

    public static SearchSuggestionsInteractor.Listener provideSearchSuggestionsListener$streaming_release(
            SearchBuilder.Module.Companion instance, SearchInteractor searchInteractor) {
        // Throws a NullPointerException with this message when the companion returns null.
        return Preconditions.checkNotNull(instance.provideSearchSuggestionsListener$streaming_release(searchInteractor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
