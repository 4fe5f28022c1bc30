/*
 * Builds a BrowseInteractor for tests by assigning each dependency straight to its fields, with no
 * component or injector in between.
 */
package com.weltevan.streaming.modules.browse;

import android.content.Context;

import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer;
import com.weltevan.streaming.modules.search.common.SearchInputStream;

public class TestBrowseInteractor {

    /**
     * The private constructor means the class is only used through its static method.
     */
    private TestBrowseInteractor() {}

    public static BrowseInteractor create(Context context,
                                          BrowseInteractor.BrowsePresenter browsePresenter,
                                          BrowseViewModel viewModel,
                                          BrowseInteractor.TrackingInterface trackingInterface,
                                          SearchInputStream searchInputStream,
                                          RadioStationsSynchronizer radioStationsSynchronizer,
                                          PodcastsSynchronizer podcastsSynchronizer,
                                          PodcastEpisodesSynchronizer podcastEpisodesSynchronizer) {

        // Nothing here checks arguments for null, and the base Interactor injector is never
        // called, unlike injectBrowseInteractor. Only the fields assigned below are set, and they
        // must be reachable from this package.
        BrowseInteractor instance = new BrowseInteractor();
        instance.context = context;
        instance.presenter = browsePresenter;
        instance.viewModel = viewModel;
        instance.trackingInterface = trackingInterface;
        instance.searchInputStream = searchInputStream;
        instance.radioStationsSynchronizer = radioStationsSynchronizer;
        instance.podcastsSynchronizer = podcastsSynchronizer;
        instance.podcastEpisodesSynchronizer = podcastEpisodesSynchronizer;

        return instance;
    }
}
