/*
 * Drives the Today tab. On activation it gives the presenter the view model and subscribes to the
 * presenter's refresh and selection streams. Tab-bar callbacks track opening and closing, refresh
 * the sections on select and hide the shown source on reselect. A refresh marks each section as
 * reloading and starts its synchronizer, and the flag is cleared in that synchronizer's callback.
 * All dependencies arrive by field injection, so no member may be used before injection.
 */
package com.weltevan.streaming.modules.today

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

class TodayInteractor: Interactor<TodayInteractor.TodayPresenter, TodayRouter>(), TabBarActionPerforming {

    companion object {
        const val TAG = "TodayInteractor"
    }

    interface TodayPresenter {
        fun setViewModel(viewModel: TodayViewModel)
        fun refreshSources(): Observable<Any>
        fun sourceSelected(): Observable<StreamingSource>
    }

    interface TrackingInterface {
        fun todayOpened()
        fun todayClosed()
        fun selectedSource(source: StreamingSource)
    }

    class TrackingInterfaceImpl: TrackingInterface {

        override fun todayOpened() {
            TodayTracking.Opened.track()
        }

        override fun todayClosed() {
            TodayTracking.Closed.track()
        }

        override fun selectedSource(source: StreamingSource) {
            TodayTracking.SelectedSource(source).track()
        }
    }

    @Inject
    lateinit var presenter: TodayPresenter

    @Inject
    lateinit var viewModel: TodayViewModel

    @Inject
    lateinit var podcastsSynchronizer: PodcastsSynchronizer

    @Inject
    lateinit var radioStationsSynchronizer: RadioStationsSynchronizer

    @Inject
    @Named("podcasts")
    lateinit var podcastsSection: TodaySection

    @Inject
    @Named("radio_stations")
    lateinit var radioStationsSection: TodaySection

    @Inject
    lateinit var trackingInterface: TrackingInterface

    /**
     * Holds the two presenter subscriptions made in configurePresenter.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active...")
        super.didBecomeActive(savedInstanceState)
        configurePresenter()
        Logger.i(TAG, "Handling did become active... Done")
    }

    /**
     * Each tab selection counts as an open and reloads both sections.
     */
    override fun performSelectAction() {
        Logger.i(TAG, "Performing select action")
        trackingInterface.todayOpened()
        refreshSources()
    }

    override fun performDeselectAction() {
        Logger.i(TAG, "Performing deselect action")
        trackingInterface.todayClosed()
    }

    override fun performReselectAction() {
        super.performReselectAction()
        Logger.i(TAG, "Performing reselect action")
        router.hideSource()
    }

    /**
     * Runs from didBecomeActive. Each refresh event from the view starts the same reload as a tab
     * select, and each selected source is tracked before it is shown.
     */
    private fun configurePresenter() {
        Logger.i(TAG, "Configuring presenter")
        presenter.setViewModel(viewModel)
        compositeDisposable.addAll(
            presenter.refreshSources().subscribe {
                Logger.i(TAG, "Handling refresh sources")
                refreshSources()
            },
            presenter.sourceSelected().subscribe { source ->
                Logger.i(TAG, "Handling source selected " + source)
                trackingInterface.selectedSource(source)
                router.showSource(source)
            }
        )
    }

    /**
     * The two loads are independent, and each flag is cleared only by its own callback, so one
     * section can finish while the other still shows as reloading. Each flag is set before its
     * load starts, so a callback that fires at once still leaves that flag false.
     */
    private fun refreshSources() {
        Logger.i(TAG, "Refreshing sources")
        podcastsSection.setIsReloading(true)
        podcastsSynchronizer.loadBestPodcasts {
            podcastsSection.setIsReloading(false)
        }
        radioStationsSection.setIsReloading(true)
        radioStationsSynchronizer.loadBestStations {
            radioStationsSection.setIsReloading(false)
        }
    }


}
