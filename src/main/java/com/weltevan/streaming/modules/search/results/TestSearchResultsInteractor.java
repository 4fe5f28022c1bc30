/*
 * Builds a SearchResultsInteractor by hand, assigning the same seven fields the members injector
 * fills, so a caller can supply each collaborator directly without a component. The private
 * constructor leaves the static create as the only entry point.
 */
package com.weltevan.streaming.modules.search.results;

import com.weltevan.streaming.bl.search.SourcesSearchController;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;

public class TestSearchResultsInteractor {
    private TestSearchResultsInteractor() { }

    public static SearchResultsInteractor create(SearchResultsInteractor.SearchResultsPresenter presenter,
                                                 SearchTarget target,
                                                 SourcesSearchController sourcesSearchController,
                                                 StreamingSourcesCache streamingSourcesCache,
                                                 SearchResultsViewModel viewModel,
                                                 SearchResultsInteractor.TrackingInterface trackingInterface,
                                                 SearchResultsInteractor.Listener listener) {
        // Uses the no-argument constructor and then plain field assignment, so nulls passed in are
        // stored as they are; unlike the members injector, the presenter held by the base
        // Interactor class is not set here.
        SearchResultsInteractor interactor = new SearchResultsInteractor();
        interactor.presenter = presenter;
        interactor.target = target;
        interactor.sourcesSearchController = sourcesSearchController;
        interactor.streamingSourcesCache = streamingSourcesCache;
        interactor.viewModel = viewModel;
        interactor.trackingInterface = trackingInterface;
        interactor.listener = listener;

        return interactor;
    }
}
