/*
 * Builds a SearchInteractor with its search input stream, tracking interface and listener assigned
 * by hand, outside the injection graph. The presenter field is not set here, so only these three
 * fields hold values afterwards.
 */
package com.weltevan.streaming.modules.search.root;

import com.weltevan.streaming.modules.search.common.SearchInputStream;

public class TestSearchInteractor {
    /**
     * The private constructor blocks instances; create is the only entry point.
     */
    private TestSearchInteractor() {}
    public static SearchInteractor create(SearchInputStream searchInputStream, SearchInteractor.TrackingInterface trackingInterface, SearchInteractor.Listener listener) {
        SearchInteractor searchInteractor = new SearchInteractor();
        searchInteractor.searchInputStream = searchInputStream;
        searchInteractor.trackingInterface = trackingInterface;
        searchInteractor.listener = listener;
        return searchInteractor;
    }
}
