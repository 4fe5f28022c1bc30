/*
 * Drives the podcast player screen: on activation it hands the view model to the presenter and
 * subscribes to each presenter event stream. Each event is routed to the streaming player, router,
 * listener, sharing or favorites synchronizer, and tracking and rating-prompt actions are reported
 * along the way. In parallel it watches the cache entries for the episode and its parent podcast,
 * so the held episode and the favorite flag follow cache changes. All subscriptions live in one
 * CompositeDisposable, which is cleared together with the view model's disposal when the
 * interactor resigns active.
 */
package com.weltevan.streaming.modules.player.podcast

import com.weltevan.streaming.bl.artwork.ArtworksStream
import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.player.StreamingPlayerState
import com.weltevan.streaming.bl.processing.StreamingProcessingController
import com.weltevan.streaming.bl.sharing.StreamingSourcesSharing
import com.weltevan.streaming.bl.sources.cache.CacheObjectObserver
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache
import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer
import com.weltevan.streaming.modules.player.base.BasePlayerInteractor
import com.weltevan.streaming.modules.player.common.PlayerTracking
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptAction
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class PodcastPlayerInteractor :
    BasePlayerInteractor<PodcastPlayerInteractor.PodcastPlayerPresenter, PodcastPlayerRouter>() {

    /**
     * Both the back press and the presenter's dismiss event end up calling dismissPlayer on this
     * listener.
     */
    interface Listener {
        fun dismissPlayer()
    }

    /**
     * Each Observable-returning method is a stream of user events that setupPresenter subscribes
     * to; the value from seekToProgress is treated as a percentage of the view model's duration.
     */
    interface PodcastPlayerPresenter : BasePlayerInteractor.BasePlayerPresenter {
        fun showTuning(): Observable<Any>
        fun dismissPlayer(): Observable<Any>
        fun togglePlayback(): Observable<Any>
        fun rewind(): Observable<Any>
        fun fastForward(): Observable<Any>
        fun seekToProgress(): Observable<Int>
        fun setViewModel(viewModel: PodcastPlayerViewModel)
        fun favoriteButtonClicked(): Observable<Any>
        fun shareButtonClicked(): Observable<Any>
    }

    @Inject
    lateinit var viewModel: PodcastPlayerMutableViewModel

    @Inject
    lateinit var streamingPlayer: StreamingPlayer

    /**
     * Reassigned by the cache observer when a newer copy of the episode arrives, so the handlers
     * below read the most recent cached copy rather than the injected one.
     */
    @Inject
    lateinit var podcastEpisode: PodcastEpisode

    @Inject
    lateinit var artworksStream: ArtworksStream

    @Inject
    lateinit var listener: Listener

    @Inject
    lateinit var streamingSourcesCache: StreamingSourcesCache

    @Inject
    lateinit var podcastsSynchronizer: PodcastsSynchronizer

    @Inject
    lateinit var ratingPromptActionsStream: MutableRatingPromptActionsStream

    @Inject
    lateinit var streamingSourcesSharing: StreamingSourcesSharing

    @Inject
    lateinit var processingController: StreamingProcessingController

    @Inject
    lateinit var trackingInterface: TrackingInterface

    /**
     * These observers stay null when the cache returns no observer for the podcast or episode; see
     * setupPodcastObserver.
     */
    private var podcastEpisodeObserver: CacheObjectObserver<PodcastEpisode>? = null
    private var podcastObserver: CacheObjectObserver<Podcast>? = null
    /**
     * Holds every subscription made while active; willResignActive calls clear rather than
     * dispose, which leaves it usable if the interactor becomes active again.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG,"Handling did become active...")
        super.didBecomeActive(savedInstanceState)
        // Presenter events are wired before the cache observer starts, and the opened event is
        // tracked last.
        setupPresenter()
        setupPodcastObserver()
        trackingInterface.opened()
        Logger.i(TAG,"Handling did become active... Done")
    }

    override fun willResignActive() {
        super.willResignActive()
        compositeDisposable.clear()
        viewModel.dispose()
    }

    /**
     * Returning true reports the back press as handled here instead of letting it fall through.
     */
    override fun handleBackPress(): Boolean {
        Logger.i(TAG,"Handling back press")
        listener.dismissPlayer()
        return true
    }

    private fun setupPresenter() {
        presenter.setViewModel(viewModel)
        compositeDisposable.addAll(
            presenter.dismissPlayer().subscribe {
                Logger.i(TAG,"Handling dismiss player")
                listener.dismissPlayer()
            },
            presenter.showTuning().subscribe {
                Logger.i(TAG,"Handling show tuning")
                router.showTuning()
            },
            presenter.togglePlayback().subscribe {
                Logger.i(TAG,"Handling toggle playing")
                // The state is read before togglePlaying, so Playing here means the tap pauses: it
                // is reported as FinishedPlayback and pause, otherwise as StartedPlayback and
                // play.
                if (streamingPlayer.state is StreamingPlayerState.Playing) {
                    ratingPromptActionsStream.postAction(RatingPromptAction.FinishedPlayback(podcastEpisode.id))
                    trackingInterface.pause()
                } else {
                    ratingPromptActionsStream.postAction(RatingPromptAction.StartedPlayback(podcastEpisode.id))
                    trackingInterface.play()
                }
                streamingPlayer.togglePlaying()
            },
            presenter.rewind().subscribe {
                Logger.i(TAG,"Handling rewind")
                trackingInterface.rewind()
                streamingPlayer.rewind()
            },
            presenter.fastForward().subscribe {
                Logger.i(TAG,"Handling fast forward")
                trackingInterface.fastForward()
                streamingPlayer.fastForward()
            },
            presenter.seekToProgress().subscribe { percent ->
                Logger.i(TAG,"Handling seek")
                trackingInterface.seekToTime()
                val duration = viewModel.duration
                // progress arrives as a percentage of the duration
                val newTime = (percent.toFloat() / 100) * duration
                // Example: a value of 25 with a duration of 240000 gives 60000; toLong truncates
                // any fractional part of the float product toward zero.
                streamingPlayer.seekToTime(newTime.toLong())
            },
            presenter.favoriteButtonClicked().subscribe {
                Logger.i(TAG,"Favorite button clicked")
                // The rating action, the tracking call and the synchronizer update each negate the
                // same current flag, so all three agree on the new state; podcastEpisode itself
                // changes only when the cache observer fires.
                val action = if (!podcastEpisode.parent.isFavorite) RatingPromptAction.FavoritedSource(podcastEpisode.parent.id) else RatingPromptAction.UnfavoritedSource(podcastEpisode.parent.id)
                ratingPromptActionsStream.postAction(action)
                trackingInterface.toggleFavortieStatus(
                    !podcastEpisode.parent.isFavorite,
                    podcastEpisode.parent
                )
                podcastsSynchronizer.update(!podcastEpisode.parent.isFavorite,podcastEpisode.parent)
            },
            presenter.shareButtonClicked().subscribe {
                Logger.i(TAG,"Handling share button clicked")
                streamingSourcesSharing.share(podcastEpisode)
            }
        )
    }

    // Keeps the episode and its favorite state in sync with cache changes
    private fun setupPodcastObserver() {
        // If either cache returns no observer, setup stops here, leaving the injected episode in
        // place and the view model's favorite flag unset.
        podcastObserver = streamingSourcesCache.podcastsCache.observer(podcastEpisode.parent) ?: return
        podcastEpisodeObserver = streamingSourcesCache.podcastEpisodesCache.observer(podcastEpisode) ?: return
        // A change to either the episode or its parent podcast triggers the same refresh, which
        // re-reads the episode observer because the favorite flag comes from the episode's parent;
        // results are handled on the main thread because they update the view model.
        compositeDisposable.add(Observable.merge(podcastEpisodeObserver!!.changeStream, podcastObserver!!.changeStream)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                podcastEpisodeObserver?.item()?.let {
                    podcastEpisode = it
                    viewModel.setIsFavorite(it.parent.isFavorite)
                }
            })
        // Applies the current cached copy right away instead of waiting for the first change
        // event.
        podcastEpisodeObserver?.item()?.let {
            podcastEpisode = it
            viewModel.setIsFavorite(it.parent.isFavorite)
        }
    }

    /**
     * Separates the analytics calls from the interactor; the favorite call receives the state
     * after the toggle, not before.
     */
    interface TrackingInterface {
        fun opened()
        fun closed()
        fun pause()
        fun play()
        fun rewind()
        fun fastForward()
        fun seekToTime()
        fun toggleFavortieStatus(isFavorite: Boolean, podcast: Podcast)
    }

    /**
     * Maps each call one-to-one onto a PlayerTracking event and fires it.
     */
    class TrackingInterfaceImpl : TrackingInterface {
        override fun opened() {
            PlayerTracking.Opened.track()
        }

        override fun closed() {
            PlayerTracking.Closed.track()
        }

        override fun pause() {
            PlayerTracking.Pause.track()
        }

        override fun play() {
            PlayerTracking.Play.track()
        }

        override fun rewind() {
            PlayerTracking.Rewind.track()
        }

        override fun fastForward() {
            PlayerTracking.FastForward.track()
        }

        override fun seekToTime() {
            PlayerTracking.SeekToTime.track()
        }

        /**
         * isFavorite is the new state: true reports AddedToFavorites, false reports
         * RemovedFromFavorites for the given podcast.
         */
        override fun toggleFavortieStatus(isFavorite: Boolean, podcast: Podcast) {
            if (isFavorite) {
                PlayerTracking.AddedToFavorites(podcast).track()
            }
            else {
                PlayerTracking.RemovedFromFavorites(podcast).track()
            }
        }
    }

    companion object {
        const val TAG = "PodcastPlayerInteractor"
    }
}
