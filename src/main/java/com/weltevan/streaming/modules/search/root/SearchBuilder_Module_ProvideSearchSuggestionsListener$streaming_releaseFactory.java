/*
 * Supplies a SearchSuggestionsInteractor.Listener by passing a SearchInteractor to a static method
 * on SearchBuilder.Module. get() pulls the interactor from its provider on each call and forwards
 * it to the static helper, which rejects a null listener. Whether successive calls share one
 * interactor is set by that provider's scoping.
 */
package com.weltevan.streaming.modules.search.root;

import com.weltevan.streaming.modules.search.suggestions.SearchSuggestionsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchBuilder_Module_ProvideSearchSuggestionsListener$streaming_releaseFactory implements Factory<SearchSuggestionsInteractor.Listener> {
    private final Provider<SearchInteractor> searchInteractorProvider;

    public SearchBuilder_Module_ProvideSearchSuggestionsListener$streaming_releaseFactory(
            Provider<SearchInteractor> searchInteractorProvider) {
        this.searchInteractorProvider = searchInteractorProvider;
    }

    @Override
    public SearchSuggestionsInteractor.Listener get() {
        // The interactor is fetched per call, not stored, so this factory keeps only the provider.
        return provideSearchSuggestionsListener$streaming_release(searchInteractorProvider.get());
    }

    public static SearchBuilder_Module_ProvideSearchSuggestionsListener$streaming_releaseFactory create(
            Provider<SearchInteractor> searchInteractorProvider) {
        return new SearchBuilder_Module_ProvideSearchSuggestionsListener$streaming_releaseFactory(searchInteractorProvider);
    }

    public static SearchSuggestionsInteractor.Listener provideSearchSuggestionsListener$streaming_release(
            SearchInteractor searchInteractor) {
        // A null from the module method is turned into a NullPointerException with this message.
        return Preconditions.checkNotNull(SearchBuilder.Module.provideSearchSuggestionsListener$streaming_release(searchInteractor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
