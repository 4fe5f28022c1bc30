/*
 * Drives the favorites screen. Once active, it gives the presenter the view model and subscribes
 * to the presenter's refresh and item-selection streams. A refresh reloads both source sections,
 * and a selection routes to the chosen source. As a tab-bar participant, it tracks opening and
 * closing, reloads favorites whenever the tab is selected, and hides any shown source on reselect.
 * Each reload marks its section as reloading and clears the flag in the synchronizer's completion
 * callback.
 */
package com.weltevan.streaming.modules.favorites

import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer
import com.weltevan.streaming.modules.tab_bar.TabBarActionPerforming
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject
import javax.inject.Named

class FavoritesInteractor
    : Interactor<FavoritesInteractor.FavoritesPresenter, FavoritesRouter>(),
        TabBarActionPerforming {

    companion object {
        const val TAG = "FavoritesInteractor"
    }

    // Inject: Lifecycle

    @field:[Inject Named("podcasts")]
    lateinit var podcastsSection: FavoritesSection

    @field:[Inject Named("radio_stations")]
    lateinit var radioStationsSection: FavoritesSection

    // Must be injected before didBecomeActive runs; configurePresenter reads this field and
    // presenter, and reading an unset lateinit throws.
    @Inject
    lateinit var viewModel: FavoritesViewModel

    @Inject
    lateinit var presenter: FavoritesPresenter

    // Inject: Tracking

    @Inject
    lateinit var trackingInterface: TrackingInterface

    // Inject: Dependencies

    @Inject
    lateinit var podcastsSynchronizer: PodcastsSynchronizer

    @Inject
    lateinit var radioStationsSynchronizer: RadioStationsSynchronizer

    // Private

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    // Interactor

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active...")
        super.didBecomeActive(savedInstanceState)
        // Called after super.didBecomeActive, so the presenter is wired only once the base
        // activation has run.
        configurePresenter()
        Logger.i(TAG, "Handling did become active... Done")
    }

    // TabBarActionPerforming

    override fun performSelectAction() {
        Logger.i(TAG, "Performing select action")
        trackingInterface.favoritesOpened()
        // Selecting the tab both records the visit and reloads favorites, so each visit requests
        // fresh data.
        refreshSources()
    }

    override fun performReselectAction() {
        // Runs the interface's default first, then asks the router to hide any source it is
        // showing.
        super.performReselectAction()
        Logger.i(TAG, "Performing reselect action")
        router.hideSource()
    }

    override fun performDeselectAction() {
        Logger.i(TAG, "Performing deselect action")
        trackingInterface.favoritesClosed()
    }

    // Lifecycle

    private fun configurePresenter() {
        presenter.setViewModel(viewModel)

        // Both subscriptions are collected in compositeDisposable.
        compositeDisposable.addAll(

                presenter.refresh()
                        .subscribe {
                            Logger.i(TAG, "Handling stations refresh")
                            refreshSources()
                        },

                presenter.itemSelected()
                        .subscribe {
                            Logger.i(TAG, "Handling station selected ${it.source}")
                            trackingInterface.selectedSource(it.source)
                            router.showSource(it.source)
                        }
        )
    }

    // Private: Sources

    private fun refreshSources() {
        Logger.i(TAG, "Refreshing sources")

        // The flag is set before the request and cleared only in the completion callback, so the
        // section reports reloading for the whole request. The radio reload is requested without
        // waiting for this callback.
        podcastsSection.setIsReloading(true)
        podcastsSynchronizer
                .reloadFavoritePodcasts {
                    podcastsSection.setIsReloading(false)
                }

        radioStationsSection.setIsReloading(true)
        radioStationsSynchronizer
                .reloadFavoriteStations {
                    radioStationsSection.setIsReloading(false)
                }
    }

    // Interfaces: Listeners

    interface FavoritesPresenter {
        /**
         * Called once in configurePresenter, before either stream is subscribed.
         */
        fun setViewModel(viewModel: FavoritesViewModel)
        /**
         * Every emission, whatever its value, triggers refreshSources.
         */
        fun refresh(): Observable<Any>
        fun itemSelected(): Observable<FavoritesItem>
    }

    // Interfaces: Tracking

    interface TrackingInterface {
        fun favoritesOpened()
        fun favoritesClosed()
        fun selectedSource(source: StreamingSource)
    }

    // Each method fires one FavoritesTracking event; selectedSource includes the chosen source.
    class TrackingInterfaceImpl : TrackingInterface {
        override fun favoritesOpened() {
            FavoritesTracking.Opened.track()
        }

        override fun favoritesClosed() {
            FavoritesTracking.Closed.track()
        }

        override fun selectedSource(source: StreamingSource) {
            FavoritesTracking.SelectedSource(source).track()
        }
    }
}
