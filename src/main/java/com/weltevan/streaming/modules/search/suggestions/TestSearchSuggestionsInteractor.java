/*
 * Builds a SearchSuggestionsInteractor with its seven dependency fields set by direct assignment
 * from the arguments, with no component or provider involved.
 */
package com.weltevan.streaming.modules.search.suggestions;

import com.weltevan.streaming.bl.search.SearchSuggestionsController;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.modules.search.common.SearchInputStream;

public class TestSearchSuggestionsInteractor {

    /**
     * Private, so the class is used only through its static create method.
     */
    private TestSearchSuggestionsInteractor() {}

    public static SearchSuggestionsInteractor create(
            SearchSuggestionsInteractor.SearchSuggestionsPresenter presenter,
            SearchInputStream searchInputStream,
            SearchSuggestionsController searchSuggestionsController,
            StreamingSourcesCache streamingSourcesCache,
            SearchSuggestionsMutableViewModel viewModel,
            SearchSuggestionsInteractor.TrackingInterface trackingInterface,
            SearchSuggestionsInteractor.Listener listener) {
        // Creates the interactor with its no-argument constructor and sets its fields afterwards,
        // the same fields the members injector fills.
        SearchSuggestionsInteractor interactor = new SearchSuggestionsInteractor();
        // Sets only the subclass presenter field; unlike the component's injection path, the
        // inherited base presenter is left untouched.
        interactor.presenter = presenter;
        interactor.searchInputStream = searchInputStream;
        interactor.searchSuggestionsController = searchSuggestionsController;
        interactor.streamingSourcesCache = streamingSourcesCache;
        interactor.viewModel = viewModel;
        interactor.trackingInterface = trackingInterface;
        // Null arguments are stored as given, since nothing here checks them.
        interactor.listener = listener;
        return interactor;
    }
}
