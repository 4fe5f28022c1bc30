/*
 * Builds a FavoritesInteractor outside the injection graph by calling its no-argument constructor
 * and assigning seven dependencies directly. Callers can supply their own presenter, sections,
 * view model, synchronizers and tracking interface.
 */
package com.weltevan.streaming.modules.favorites;

import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer;

/**
 * Factory class for creating an instance of {@link FavoritesInteractor}
 * with all the objects that it requires as parameters.
 */
public class TestFavoritesInteractor {
    /**
     * The private constructor keeps this class to its static create method.
     */
    private TestFavoritesInteractor() {}

    public static FavoritesInteractor create(FavoritesInteractor.FavoritesPresenter presenter,
                                             FavoritesSection podcastsSection,
                                             FavoritesSection radioStationsSection,
                                             FavoritesViewModel viewModel,
                                             RadioStationsSynchronizer radioStationsSynchronizer,
                                             PodcastsSynchronizer podcastsSynchronizer,
                                             FavoritesInteractor.TrackingInterface trackingInterface) {

        // No null checks are made. Unlike injectMembers, there is no call to
        // Interactor_MembersInjector.injectPresenter, so only the fields assigned below are set.
        FavoritesInteractor interactor = new FavoritesInteractor();
        interactor.presenter = presenter;
        interactor.podcastsSection = podcastsSection;
        interactor.radioStationsSection = radioStationsSection;
        interactor.viewModel = viewModel;
        interactor.radioStationsSynchronizer = radioStationsSynchronizer;
        interactor.podcastsSynchronizer = podcastsSynchronizer;
        interactor.trackingInterface = trackingInterface;

        return interactor;
    }
}
