/*
 * Drives the player root when it becomes active. It loads the given source into the shared
 * streaming player if the player holds a different one, and it can start playback once processing
 * reports ready. It then routes to the radio or podcast player screen that matches the source
 * type. Child players report dismissal through the inner PlayerListener, which hides the player
 * and notifies the parent listener. The pending playback subscription is held in a
 * CompositeDisposable that is cleared when the interactor resigns.
 */
package com.weltevan.streaming.modules.player.root

import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.processing.StreamingProcessingController
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.bl.sources.model.RadioStation
import com.weltevan.streaming.bl.sources.model.StreamingPlayableSource
import com.weltevan.streaming.modules.player.podcast.PodcastPlayerInteractor
import com.weltevan.streaming.modules.player.radio.RadioPlayerInteractor
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptAction
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.EmptyPresenter
import com.uber.rib.core.Interactor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject
import javax.inject.Named

class PlayerRootInteractor : Interactor<EmptyPresenter, PlayerRootRouter>() {

    @Inject lateinit var listener: Listener
    @Inject lateinit var source: StreamingPlayableSource
    @JvmField @Inject @field:Named("start_playback") var startPlayback: Boolean = true
    @JvmField @Inject @field:Named("animate_appearance") var animateAppearance: Boolean = true
    @Inject lateinit var streamingPlayer: StreamingPlayer
    @Inject lateinit var ratingPromptActionsStream: MutableRatingPromptActionsStream
    @Inject lateinit var processingController: StreamingProcessingController

    private val compositeDisposable = CompositeDisposable()

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active...")
        super.didBecomeActive(savedInstanceState)

        val playerSource = streamingPlayer.source
        // Compares by id, and a null player source counts as different. If the player already
        // holds an item with the same id, neither the source nor playback is touched, but routing
        // still runs below.
        if (playerSource?.id != source.id) {
            Logger.i(TAG, "Handling did become active... Updating streaming source")
            streamingPlayer.source = source
            if (startPlayback) {
                Logger.i(TAG, "Handling did become active... Need to start playback")
                // filter plus take(1) waits for the first true readiness value and then completes,
                // so play and the rating action fire at most once per activation.
                compositeDisposable.add(processingController.isReadyStream
                    .filter { it }
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        Logger.i(TAG, "Processing is ready, starting playback")
                        streamingPlayer.play()
                        ratingPromptActionsStream.postAction(
                            RatingPromptAction.StartedPlayback(source.id)
                        )
                    })
            }
        } else {
            Logger.i(TAG, "Handling did become active... Source hasn't changed")
        }

        // Routing
        when (source) {
            is RadioStation -> router.routeToRadioPlayer(source as RadioStation, animateAppearance)
            is PodcastEpisode -> router.routeToPodcastPlayer(source as PodcastEpisode, animateAppearance)
            else -> {
                // A source of any other type gets no player screen; returning here skips the final
                // log.
                Logger.e(TAG, "Can't handle media source $source")
                return
            }
        }

        Logger.i(TAG, "Handling did become active... Done")
    }

    override fun willResignActive() {
        super.willResignActive()
        // clear, unlike dispose, keeps the container usable if the interactor becomes active
        // again, and it cancels a playback start still waiting for readiness.
        compositeDisposable.clear()
    }

    interface Listener {
        fun didFinishPlayer()
    }

    /**
     * An inner class, so it reaches this interactor's router and listener; the builder creates one
     * instance per scope.
     */
    inner class PlayerListener
        : RadioPlayerInteractor.Listener,
        PodcastPlayerInteractor.Listener {

        override fun dismissPlayer() {
            Logger.i(TAG, "Handling dismiss player")
            // The screen is hidden before the parent is told the player finished.
            router.hidePlayer()
            listener.didFinishPlayer()
        }
    }

    companion object {
        const val TAG = "PlayerRootInteractor"
    }
}
