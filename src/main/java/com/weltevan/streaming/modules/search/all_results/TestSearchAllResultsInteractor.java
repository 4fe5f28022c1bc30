/*
 * Builds a search-results interactor with every field set directly, without a component or
 * providers. Values are assigned exactly as given, including nulls, and the two loader parameters
 * may be different objects.
 */
package com.weltevan.streaming.modules.search.all_results;

import com.weltevan.streaming.bl.search.SourcesPagingLoader;

public class TestSearchAllResultsInteractor {
    /**
     * The private constructor blocks instances, so the class serves only the static create().
     */
    private TestSearchAllResultsInteractor() {}

    /**
     * Unlike the component, this sets only the subclass presenter field and not the base
     * Interactor one.
     */
    public static SearchAllResultsInteractor create(SearchAllResultsInteractor.SearchAllResultsPresenter presenter,
                                                    SourcesPagingLoader sourcesPagingLoader,
                                                    SearchAllResultsViewModel viewModel,
                                                    SearchAllResultsInteractor.TrackingInterface trackingInterface,
                                                    SearchAllResultsInteractor.Listener listener,
                                                    SourcesPagingLoader loader) {
        // Depends on a no-argument constructor and on field access from this package. No field is
        // checked for null.
        SearchAllResultsInteractor interactor = new SearchAllResultsInteractor();
        interactor.presenter = presenter;
        interactor.sourcesPagingLoader = sourcesPagingLoader;
        interactor.viewModel = viewModel;
        interactor.trackingInterface = trackingInterface;
        interactor.listener = listener;
        interactor.loader = loader;
        return interactor;
    }
}
