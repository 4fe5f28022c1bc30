/*
 * Runs the radio player screen once it is active. It binds the view model to the presenter and
 * subscribes to every user action the presenter exposes. Each action is passed to the player,
 * processing controller, station synchronizer, sharing, tracking or rating prompt stream. It also
 * watches the sources cache for this station and replaces the radioStation field whenever it
 * changes, so later handlers read the current favorite state. All subscriptions live in one
 * CompositeDisposable, which is cleared, together with disposing the view model, when the screen
 * resigns active.
 */
package com.weltevan.streaming.modules.player.radio

import com.weltevan.streaming.bl.artwork.ArtworksStream
import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.player.StreamingPlayerState
import com.weltevan.streaming.bl.processing.StreamingProcessingController
import com.weltevan.streaming.bl.sharing.StreamingSourcesSharing
import com.weltevan.streaming.bl.sources.cache.CacheObjectObserver
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache
import com.weltevan.streaming.bl.sources.model.RadioStation
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer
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

class RadioPlayerInteractor: BasePlayerInteractor<
	RadioPlayerInteractor.RadioPlayerPresenter,
	RadioPlayerRouter>() {

	companion object {
		const val TAG = "RadioPlayerInteractor"
	}

	@Inject
	lateinit var viewModel: RadioPlayerMutableViewModel

	@Inject
	lateinit var radioStation: RadioStation

	/**
	 * This stays null when the cache returns no observer for the station. In that case the
	 * favorite state is never refreshed from the cache.
	 */
	private var radioStationObserver: CacheObjectObserver<RadioStation>? = null

	@Inject
	lateinit var streamingPlayer: StreamingPlayer

	@Inject
	lateinit var streamingSourcesCache: StreamingSourcesCache

	@Inject
	lateinit var streamingSourcesSharing: StreamingSourcesSharing

	@Inject
	lateinit var listener: Listener

	@Inject
	lateinit var artworksStream: ArtworksStream

	@Inject
	lateinit var processingController: StreamingProcessingController

	@Inject
	lateinit var radioStationsSynchronizer: RadioStationsSynchronizer

	@Inject
	lateinit var trackingInterface: TrackingInterface

	@Inject
	lateinit var ratingPromptActionsStream: MutableRatingPromptActionsStream

	/**
	 * This holds both the presenter and cache subscriptions. It is cleared rather than disposed,
	 * so it can accept new subscriptions if the interactor becomes active again.
	 */
	private val compositeDisposable = CompositeDisposable()

	override fun didBecomeActive(savedInstanceState: Bundle?) {
		Logger.i(TAG, "Handling did become active...")
		super.didBecomeActive(savedInstanceState)
		// The presenter gets its view model before the observer pushes the initial favorite state
		// into that view model.
		setupPresenter()
		setupRadioStationObserver()
		trackingInterface.opened()
		Logger.i(TAG, "Handling did become active... Done")
	}

	override fun willResignActive() {
		super.willResignActive()
		compositeDisposable.clear()
		// Subscriptions are cleared first, so no handler can touch the view model after it is
		// disposed.
		viewModel.dispose()
	}

	override fun handleBackPress(): Boolean {
		Logger.i(TAG, "Handling back press")
		dismissPlayer()
		// Returning true consumes the back press. Dismissal goes through the same path as the
		// presenter's dismiss event, including the closed tracking event.
		return true
	}

	private fun dismissPlayer() {
		trackingInterface.closed()
		listener.dismissPlayer()
	}

	private fun setupPresenter() {
		presenter.setViewModel(viewModel)
		compositeDisposable.addAll(
			presenter.dismissPlayer().subscribe {
				Logger.i(TAG, "Handling dismiss player")
				dismissPlayer()
			},
			presenter.showTuning().subscribe {
				Logger.i(TAG, "Handling show tuning")
				router.showTuning()
			},
			presenter.stop().subscribe {
				Logger.i(TAG, "Handling stop")
				trackingInterface.stop()
				streamingPlayer.stop()
				// Stopping is reported to the rating prompt as a finished playback of this
				// station.
				ratingPromptActionsStream.postAction(RatingPromptAction.FinishedPlayback(radioStation.id))
			},
			presenter.togglePlayback().subscribe {
				Logger.i(TAG, "Handling toggle playback")
				// The state is read before togglePlaying, so the events describe the transition.
				// For example, Playing leads to pause and FinishedPlayback, and any other state
				// leads to play and StartedPlayback.
				if (streamingPlayer.state is StreamingPlayerState.Playing){
					trackingInterface.pause()
					ratingPromptActionsStream.postAction(RatingPromptAction.FinishedPlayback(radioStation.id))
				} else {
					trackingInterface.play()
					ratingPromptActionsStream.postAction(RatingPromptAction.StartedPlayback(radioStation.id))
				}
				streamingPlayer.togglePlaying()
			},
			presenter.processingIsEnabled().subscribe {
				processingController.setProcessingEnabled(it)
			},
			presenter.favoriteButtonClicked().subscribe {
				Logger.i(TAG, "Handling favorite button clicked")
				// The target state is the negation of the current flag. If isFavorite is false,
				// the handler posts FavoritedSource, tracks true and calls update(true). The field
				// itself changes only when the cache observer later emits.
				if (!radioStation.isFavorite) {
					ratingPromptActionsStream.postAction(RatingPromptAction.FavoritedSource(radioStation.id))
				} else {
					ratingPromptActionsStream.postAction(RatingPromptAction.UnfavoritedSource(radioStation.id))
				}
				trackingInterface.toggleFavortieStatus(!radioStation.isFavorite, radioStation)
				radioStationsSynchronizer.update(!radioStation.isFavorite, radioStation)
			},
			presenter.shareButtonClicked().subscribe {
				Logger.i(TAG, "Handling share button clicked")
				streamingSourcesSharing.share(radioStation)
			}
		)
	}

	private fun setupRadioStationObserver() {
		radioStationObserver =
			streamingSourcesCache.radioStationsCache.observer(radioStation) ?: return
		compositeDisposable.add(
			radioStationObserver!!.changeStream
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe {
					radioStationObserver?.item()?.let { item ->
						radioStation = item
						viewModel.setIsFavorite(item.isFavorite)
					}
				}
		)
		// The current cached value is applied right away, without waiting for the first change
		// event.
		radioStationObserver?.item()?.let {
			radioStation = it
			viewModel.setIsFavorite(it.isFavorite)
		}
	}

	/**
	 * The Observable<Any> streams signal events without data. processingIsEnabled carries the
	 * switch's new value.
	 */
	interface RadioPlayerPresenter: BasePlayerInteractor.BasePlayerPresenter {
		fun setViewModel(viewModel: RadioPlayerViewModel)
		fun showTuning(): Observable<Any>
		fun togglePlayback(): Observable<Any>
		fun stop(): Observable<Any>
		fun dismissPlayer(): Observable<Any>
		fun favoriteButtonClicked(): Observable<Any>
		fun shareButtonClicked(): Observable<Any>
		fun processingIsEnabled(): Observable<Boolean>
	}

	interface Listener {
		fun dismissPlayer()
	}

	interface TrackingInterface {

		fun opened()
		fun closed()
		fun stop()
		fun pause()
		fun play()
		/**
		 * The setToFavorite argument is the new state after the toggle, not the previous one.
		 */
		fun toggleFavortieStatus(setToFavorite: Boolean, radioStation: RadioStation)

	}

	class TrackingInterfaceImpl: TrackingInterface {

		override fun opened() {
			PlayerTracking.Opened.track()
		}

		override fun closed() {
			PlayerTracking.Closed.track()
		}

		override fun stop() {
			PlayerTracking.Stop.track()
		}

		override fun pause() {
			PlayerTracking.Pause.track()
		}

		override fun play() {
			PlayerTracking.Play.track()
		}

		override fun toggleFavortieStatus(setToFavorite: Boolean, radioStation: RadioStation) {
			// The event type is chosen by the new state: true records an addition to favorites,
			// false records a removal.
			if (setToFavorite) {
				PlayerTracking.AddedToFavorites(radioStation).track()
			} else {
				PlayerTracking.RemovedFromFavorites(radioStation).track()
			}
		}

	}

}
