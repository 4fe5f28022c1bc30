/*
 * Runs the Browse tab. On activation it attaches the search child and subscribes to the
 * presenter's input streams. Those streams forward typed text, started searches, chosen genres and
 * chosen recent searches into the shared SearchInputStream. Search events from that stream are
 * then reflected back into the search field. Workflow steps open a radio station, podcast or
 * podcast episode by id: the item is fetched through the synchronizers, then shown through the
 * router, or an alert is shown if it cannot be found. Subscriptions live in compositeDisposable
 * from didBecomeActive until willResignActive.
 */
package com.weltevan.streaming.modules.browse

import android.content.Context
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.bl.sources.model.PodcastGenre
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer
import com.weltevan.streaming.modules.common.AlertPresentable
import com.weltevan.streaming.modules.common.LoadingPresentable
import com.weltevan.streaming.modules.search.common.SearchInputEvent
import com.weltevan.streaming.modules.search.common.SearchInputStream
import com.weltevan.streaming.modules.search.root.SearchInteractor
import com.weltevan.streaming.modules.tab_bar.TabBarActionPerforming
import com.weltevan.streaming.workflows.actionable_items.BrowseActionableItem
import com.weltevan.toolbox.coroutineResultCallbackWrapper
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import com.uber.rib.workflow.core.Step
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BrowseInteractor : Interactor<BrowseInteractor.BrowsePresenter, BrowseRouter>(),
    TabBarActionPerforming, BrowseActionableItem {

    companion object {

        const val TAG: String = "BrowseInteractor"

    }

    /**
     * The presenter is both a sink (view model, search term, keyboard, loading and alerts) and a
     * source of user-driven Observables that configurePresenter subscribes to.
     */
    interface BrowsePresenter : LoadingPresentable, AlertPresentable {

        fun setViewModel(viewModel: BrowseViewModel)

        fun hideKeyboard()

        fun selectedGenre(): Observable<PodcastGenre>

        fun selectedRecentSearch(): Observable<String>

        fun setSearchTerm(searchTerm: String)

        fun inputChanged(): Observable<String>

        fun searchStarted(): Observable<String>

    }

    /**
     * Analytics calls are behind this interface, so the injected implementation decides how each
     * event is recorded.
     */
    interface TrackingInterface {

        fun browseOpened()

        fun browseClosed()

        fun selectedGenre(genre: PodcastGenre)

        fun selectedSavedSearch()

    }

    @Inject
    lateinit var viewModel: BrowseViewModel

    @Inject
    lateinit var presenter: BrowsePresenter

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var podcastsSynchronizer: PodcastsSynchronizer

    @Inject
    lateinit var podcastEpisodesSynchronizer: PodcastEpisodesSynchronizer

    @Inject
    lateinit var radioStationsSynchronizer: RadioStationsSynchronizer

    @Inject
    lateinit var searchInputStream: SearchInputStream

    @Inject
    lateinit var trackingInterface: TrackingInterface

    /**
     * Holds every subscription made in configurePresenter, so all of them can be released together
     * when the interactor resigns.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active...")
        super.didBecomeActive(savedInstanceState)

        router.attachSearch()
        configurePresenter()

        Logger.i(TAG, "Handling did become active... Done")
    }

    override fun willResignActive() {
        super.willResignActive()
        // clear() rather than dispose() keeps the container usable, so the next didBecomeActive
        // can add fresh subscriptions to it.
        compositeDisposable.clear()
    }

    override fun performSelectAction() {
        Logger.i(TAG, "Performing select action")

        trackingInterface.browseOpened()
    }

    override fun performReselectAction() {
        Logger.i(TAG, "Performing reselect action")

        super.performReselectAction()
        // After the base reselect handling, reselecting the tab also asks the router to hide any
        // source currently shown.
        router.hideSource()
    }

    override fun performDeselectAction() {
        Logger.i(TAG, "Performing deselect action")

        trackingInterface.browseClosed()
    }

    /**
     * Single.defer delays the lookup until the workflow subscribes. The step then emits this
     * interactor as the next actionable item at once, without waiting for the fetch to finish, so
     * a failed lookup surfaces only as an alert.
     */
    override fun showRadioStation(radioStationId: String): Step<Step.NoValue, BrowseActionableItem> =
        Step.from(Single.defer<Step.Data<Step.NoValue, BrowseActionableItem>> {
            Logger.i(TAG, "Performing show radio station step of BrowseActionableItem")
            internalShowRadioStation(radioStationId)
            Single.just(Step.Data.toActionableItem(this))
        })

    override fun showPodcast(podcastId: String): Step<Step.NoValue, BrowseActionableItem> =
        Step.from(Single.defer<Step.Data<Step.NoValue, BrowseActionableItem>> {
            Logger.i(TAG, "Performing show podcast step of BrowseActionableItem")
            internalShowPodcast(podcastId)
            Single.just(Step.Data.toActionableItem(this))
        })

    override fun showPodcastEpisode(
        podcastId: String,
        streamUrl: String
    ): Step<Step.NoValue, BrowseActionableItem> =
        Step.from(Single.defer<Step.Data<Step.NoValue, BrowseActionableItem>> {
            Logger.i(TAG, "Performing show podcast episode step of BrowseActionableItem")
            internalShowPodcastEpisode(podcastId, streamUrl)
            Single.just(Step.Data.toActionableItem(this))
        })

    private fun configurePresenter() {
        presenter.setViewModel(viewModel)

        compositeDisposable.addAll(
            presenter.inputChanged().subscribe {
                Logger.i(TAG, "Handling input changed: $it")
                searchInputStream.postEvent(SearchInputEvent.InputChanged(it))
            },

            presenter.searchStarted().subscribe {
                Logger.i(TAG, "Starting search by term: $it")
                searchInputStream.postEvent(SearchInputEvent.SearchByInput(it))
            },

            presenter.selectedGenre().subscribe {
                Logger.i(TAG, "Handling selected genre: $it")

                trackingInterface.selectedGenre(it)
                searchInputStream.postEvent(SearchInputEvent.SearchByGenre(it))
            },

            presenter.selectedRecentSearch().subscribe {
                Logger.i(TAG, "Selected recent search: $it")

                trackingInterface.selectedSavedSearch()
                searchInputStream.postEvent(SearchInputEvent.SearchByInput(it))
            },

            searchInputStream.inputStream().subscribe {
                if (it is SearchInputEvent.SearchByGenre) {
                    presenter.setSearchTerm(it.genre.name)
                    presenter.hideKeyboard()
                } else if (it is SearchInputEvent.SearchByInput) {
                    presenter.setSearchTerm(it.input)
                    presenter.hideKeyboard()
                }
            }
        )
    }

    private fun internalShowRadioStation(radioStationId: String) {
        presenter.showLoading()
        // Only one id is requested, so only the first element of the result matters. Loading is
        // hidden first in every outcome. Both a failed result and an empty list fall through to
        // the alert.
        radioStationsSynchronizer.getStations(listOf(radioStationId)) {
            presenter.hideLoading()

            it.getOrNull()?.firstOrNull()?.let { station ->
                router.showSource(station)
            } ?: run {
                // The kind of source is passed as a literal English word into the formatted error
                // string.
                val error = context.resources.getString(
                    R.string.browse_source_opening_error,
                    "radio station"
                )
                presenter.showAlert(error)
            }

        }
    }

    /**
     * Same flow as internalShowRadioStation, using the podcasts synchronizer and a
     * podcast-specific error.
     */
    private fun internalShowPodcast(podcastId: String) {
        presenter.showLoading()
        podcastsSynchronizer.getPodcasts(listOf(podcastId)) {
            presenter.hideLoading()

            it.getOrNull()?.firstOrNull()?.let { podcast ->
                router.showSource(podcast)
            } ?: run {
                val error = context.resources.getString(
                    R.string.browse_source_opening_error,
                    "podcast"
                )
                presenter.showAlert(error)
            }

        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun internalShowPodcastEpisode(podcastId: String, streamUrl: String) {
        presenter.showLoading()
        // Runs in GlobalScope, so the coroutine is not tied to the interactor's lifecycle. It
        // performs two callback lookups in sequence: the podcast comes first, because the episode
        // lookup needs the podcast object.
        GlobalScope.launch {
            var episode: PodcastEpisode? = null

            try {
                // coroutineResultCallbackWrapper suspends until the callback delivers its result.
                // A failure is caught below as an exception.
                val podcast = coroutineResultCallbackWrapper<List<Podcast>> {
                    podcastsSynchronizer.getPodcasts(listOf(podcastId), it)
                }.firstOrNull()

                // If no podcast is found, episode stays null and the alert path runs.
                if (podcast != null) {
                    episode = coroutineResultCallbackWrapper<PodcastEpisode> {
                        podcastEpisodesSynchronizer.getEpisode(streamUrl, podcast, it)
                    }
                }
            } catch (e: Exception) {
                // A failed lookup leaves the episode unset, so an alert is shown below
            }

            // Presenter and router work moves to the main dispatcher in a child coroutine. It runs
            // after both lookups, whether they succeeded, returned nothing or threw.
            launch(Dispatchers.Main) {
                presenter.hideLoading()

                episode?.let {
                    router.showSource(it)
                } ?: run {
                    val error = context.resources.getString(
                        R.string.browse_source_opening_error,
                        "podcast episode"
                    )
                    presenter.showAlert(error)
                }

            }
        }
    }

    /**
     * The search child calls this listener when a result is chosen. It hides the keyboard and
     * shows the source through the same router path that the workflow steps use.
     */
    inner class SearchListener : SearchInteractor.Listener {

        override fun showSource(streamingSource: StreamingSource) {
            Logger.i(TAG, "Showing source from search: $streamingSource")
            presenter.hideKeyboard()
            router.showSource(streamingSource)
        }

    }

    /**
     * Each tracking call maps to one BrowseTracking event and records it with track().
     */
    class TrackingInterfaceImpl : TrackingInterface {

        override fun browseOpened() {
            BrowseTracking.Opened.track()
        }

        override fun browseClosed() {
            BrowseTracking.Closed.track()
        }

        override fun selectedGenre(genre: PodcastGenre) {
            BrowseTracking.SelectedGenre(genre).track()
        }

        override fun selectedSavedSearch() {
            BrowseTracking.SelectedSearch.track()
        }

    }

}
