/*
 * Drives the podcast detail screen. When it becomes active it gives the view model to the
 * presenter, starts an episode reload and subscribes to presenter events. It also makes sure the
 * podcast is in the cache before stamping its last-seen time and observing it. Each cache change
 * replaces the injected `podcast` and pushes it into the view model, so later favorite, share and
 * tracking calls use the newest copy. All subscriptions, including the podcast observer's, live in
 * one CompositeDisposable that is cleared when the screen resigns.
 */
package com.weltevan.streaming.modules.podcast_directory

import com.weltevan.streaming.bl.sharing.StreamingSourcesSharing
import com.weltevan.streaming.bl.sources.cache.CacheObjectObserver
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache
import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer
import com.weltevan.streaming.modules.common.RoutingToStreamingSource
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptAction
import com.weltevan.toolbox.callbackWrapperForSuspendingFunction
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.Date
import javax.inject.Inject

class PodcastDirectoryInteractor : Interactor<PodcastDirectoryInteractor.PodcastDirectoryPresenter, PodcastDirectoryRouter>() {

    companion object {
        const val TAG = "PodcastDirectoryInteractor"
    }

    @Inject lateinit var listener: Listener
    @Inject lateinit var presenter: PodcastDirectoryPresenter
    @Inject lateinit var viewModel: PodcastDirectoryViewModel
    @Inject lateinit var podcast: Podcast
    @Inject lateinit var podcastsSynchronizer: PodcastsSynchronizer
    @Inject lateinit var podcastEpisodesSynchronizer: PodcastEpisodesSynchronizer
    @Inject lateinit var streamingSourcesCache: StreamingSourcesCache
    @Inject lateinit var streamingSourcesSharing: StreamingSourcesSharing
    @Inject lateinit var ratingPromptActionsStream: MutableRatingPromptActionsStream
    @Inject lateinit var trackingInterface: TrackingInterface
    private val compositeDisposable = CompositeDisposable()
    /**
     * Kept so the change-stream callback can re-read the current cached item on every emission.
     */
    private var podcastObserver: CacheObjectObserver<Podcast>? = null

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active...")
        super.didBecomeActive(savedInstanceState)
        presenter.setViewModel(viewModel)
        refreshEpisodes()
        configureObservers()
        if (streamingSourcesCache.contains(podcast as StreamingSource, null)) {
            updateLastSeenTimestamp()
            setupPodcastObserver()
        } else {
            // The podcast has to be cached before its timestamp can be updated and observed
            callbackWrapperForSuspendingFunction({
                streamingSourcesCache.addStreamingSources(listOf(podcast), Podcast::class, null)
            }, {
                // Runs only after the podcast has been added, so both the timestamp write and the
                // observer lookup find it in the cache.
                updateLastSeenTimestamp()
                setupPodcastObserver()
            })
        }
        trackingInterface.opened(podcast)
        Logger.i(TAG, "Handling did become active... Done")
    }

    override fun willResignActive() {
        Logger.i(TAG, "Handling will resign active")
        super.willResignActive()
        // `clear()` rather than `dispose()` leaves the container reusable, so a later
        // `didBecomeActive` can add fresh subscriptions to it.
        compositeDisposable.clear()
        trackingInterface.closed(podcast)
    }

    override fun handleBackPress(): Boolean {
        Logger.i(TAG, "Handling back press")
        hidePodcastDirectory()
        // Returning true marks the back press as consumed, so no other handler closes the screen.
        return true
    }

    private fun hidePodcastDirectory() {
        trackingInterface.closed(podcast)
        listener.hidePodcastDirectory()
    }

    private fun configureObservers() {
        compositeDisposable.addAll(
            presenter.episodeSelected().subscribe {
                Logger.i(TAG, "Handling selected episode $it")
                trackingInterface.episodeSelected(it)
                (router as RoutingToStreamingSource).showSource(it)
            },
            presenter.hidePodcastDirectory().subscribe {
                Logger.i(TAG, "Handling hide podcast directory")
                hidePodcastDirectory()
            },
            presenter.favoriteButtonClicked().subscribe {
                Logger.i(TAG, "Handling favorite button clicked")
                // The new state is the inverse of the view model's flag. For example, if
                // `isFavorite` is false, this posts FavoritedSource, tracks `true` and asks the
                // synchronizer to store favorite status `true`.
                val action = when (viewModel.podcast.isFavorite) {
                    false -> RatingPromptAction.FavoritedSource(podcast.id)
                    true -> RatingPromptAction.UnfavoritedSource(podcast.id)
                }
                ratingPromptActionsStream.postAction(action)
                trackingInterface.toggleFavoriteStatus(!viewModel.podcast.isFavorite, podcast)
                podcastsSynchronizer.update(
                    favoriteStatus = !viewModel.podcast.isFavorite,
                    podcast = podcast
                )
            },
            presenter.shareButtonClicked().subscribe {
                Logger.i(TAG, "Handling share button clicked")
                streamingSourcesSharing.share(podcast as StreamingSource)
            }
        )
    }

    private fun refreshEpisodes() {
        Logger.i(TAG, "Refresing episodes")
        // The section shows reloading from here until the synchronizer calls the completion.
        viewModel.section.setIsReloading(true)
        podcastEpisodesSynchronizer.reloadEpisodes(
            podcast = podcast,
            completion = { viewModel.section.setIsReloading(false) }
        )
    }

    /**
     * Stores the current time as milliseconds since the epoch.
     */
    private fun updateLastSeenTimestamp() = streamingSourcesCache.podcastsCache.updateLastSeenTimestamp(
        lastSeen = Date().time,
        forPodcast = podcast
    )

    private fun setupPodcastObserver() {
        // If the cache gives no observer, nothing is subscribed and the view model keeps the
        // injected podcast.
        val observer = streamingSourcesCache.podcastsCache.observer(podcast) ?: return
        podcastObserver = observer
        // On each change the item is read again from the observer, and a null item is ignored.
        compositeDisposable.add(podcastObserver!!.changeStream.subscribe {
            podcastObserver?.item()?.let {
                podcast = it
                viewModel.updatePodcast(it)
            }
        })
        // Reads the cached item at once, so the view shows the cached state without waiting for
        // the first change.
        observer.item()?.let {
            podcast = it
            viewModel.updatePodcast(it)
        }
    }

    interface Listener {
        fun hidePodcastDirectory()
    }

    interface PodcastDirectoryPresenter {
        fun setViewModel(viewModel: PodcastDirectoryViewModel)
        fun hidePodcastDirectory(): Observable<Any>
        fun shareButtonClicked(): Observable<Any>
        fun favoriteButtonClicked(): Observable<Any>
        fun episodeSelected(): Observable<PodcastEpisode>
    }

    interface TrackingInterface {
        fun opened(podcast: Podcast)
        fun closed(podcast: Podcast)
        fun episodeSelected(episode: PodcastEpisode)
        fun toggleFavoriteStatus(isFavorite: Boolean, podcast: Podcast)
    }

    /**
     * Each method wraps its arguments in a PodcastDirectoryTracking event and sends it with
     * `track()`.
     */
    class TrackingInterfaceImpl : TrackingInterface {
        override fun opened(podcast: Podcast) {
            PodcastDirectoryTracking.Opened(
                podcast = podcast
            ).track()
        }

        override fun closed(podcast: Podcast) {
            PodcastDirectoryTracking.Closed(
                podcast = podcast
            ).track()
        }

        override fun episodeSelected(episode: PodcastEpisode) {
            PodcastDirectoryTracking.EpisodeSelected(
                episode = episode
            ).track()
        }

        override fun toggleFavoriteStatus(isFavorite: Boolean, podcast: Podcast) {
            // `isFavorite` is the state after the toggle: true logs an addition and false logs a
            // removal.
            when (isFavorite) {
                true -> PodcastDirectoryTracking.AddedToFavorites(
                    source = podcast
                ).track()
                false -> PodcastDirectoryTracking.RemovedFromFavorites(
                    source = podcast
                ).track()
            }
        }
    }
}
