/*
 * Fills the injectable fields of an already constructed SearchInteractor: the presenter through
 * the base Interactor injector, then the search input stream, tracking interface and listener.
 * Each injectMembers call takes one value from each of the four providers, in that order, and
 * writes it straight into the field. The static inject methods let other code set a single field
 * on its own. Because the fields are assigned directly, they must be visible to this package.
 */
package com.weltevan.streaming.modules.search.root;

import com.weltevan.streaming.modules.search.common.SearchInputStream;
import com.uber.rib.core.EmptyPresenter;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchInteractor_MembersInjector implements MembersInjector<SearchInteractor> {
    private final Provider<EmptyPresenter> presenterProvider;

    private final Provider<SearchInputStream> searchInputStreamProvider;

    private final Provider<SearchInteractor.TrackingInterface> trackingInterfaceProvider;

    private final Provider<SearchInteractor.Listener> listenerProvider;

    public SearchInteractor_MembersInjector(Provider<EmptyPresenter> presenterProvider,
                                            Provider<SearchInputStream> searchInputStreamProvider,
                                            Provider<SearchInteractor.TrackingInterface> trackingInterfaceProvider,
                                            Provider<SearchInteractor.Listener> listenerProvider) {
        this.presenterProvider = presenterProvider;
        this.searchInputStreamProvider = searchInputStreamProvider;
        this.trackingInterfaceProvider = trackingInterfaceProvider;
        this.listenerProvider = listenerProvider;
    }

    public static MembersInjector<SearchInteractor> create(Provider<EmptyPresenter> presenterProvider,
                                                           Provider<SearchInputStream> searchInputStreamProvider,
                                                           Provider<SearchInteractor.TrackingInterface> trackingInterfaceProvider,
                                                           Provider<SearchInteractor.Listener> listenerProvider) {
        return new SearchInteractor_MembersInjector(presenterProvider, searchInputStreamProvider, trackingInterfaceProvider, listenerProvider);
    }

    @Override
    public void injectMembers(SearchInteractor instance) {
        // The presenter is set through Interactor_MembersInjector, the injector of the Interactor
        // base type, rather than by a method of this class.
        Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
        injectSearchInputStream(instance, searchInputStreamProvider.get());
        injectTrackingInterface(instance, trackingInterfaceProvider.get());
        // The listener is set last; all four providers are queried on every call, so injecting the
        // same instance twice replaces each field with whatever the providers return then.
        injectListener(instance, listenerProvider.get());
    }

    /**
     * Plain field assignments with no null check: passing null leaves the field null.
     */
    public static void injectSearchInputStream(SearchInteractor instance,
                                               SearchInputStream searchInputStream) {
        instance.searchInputStream = searchInputStream;
    }

    public static void injectTrackingInterface(SearchInteractor instance,
                                               SearchInteractor.TrackingInterface trackingInterface) {
        instance.trackingInterface = trackingInterface;
    }

    public static void injectListener(SearchInteractor instance, SearchInteractor.Listener listener) {
        instance.listener = listener;
    }
}
