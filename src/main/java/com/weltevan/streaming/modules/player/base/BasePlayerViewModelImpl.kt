/*
 * Merges processing readiness with the player's state into one replayable state stream for views.
 * It starts at Stopped; once both sources have emitted, each new pair sets the value: Loading
 * while processing is not ready, otherwise the player's own state. The subscription starts in init
 * and lasts until dispose clears it.
 */
package com.weltevan.streaming.modules.player.base

import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.streaming.bl.artwork.ArtworksStream
import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.player.StreamingPlayerState
import com.weltevan.streaming.bl.processing.StreamingProcessingController
import com.weltevan.toolbox.util.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

open class BasePlayerViewModelImpl(val streamingPlayer: StreamingPlayer,
                                   val processingController: StreamingProcessingController,
                              override val artworksStream: ArtworksStream
) : BasePlayerViewModel {

    /**
     * A BehaviorRelay replays its latest value to each new subscriber and never terminates, so
     * late views still get the current state.
     */
    private val playerStateSubject = BehaviorRelay.createDefault<StreamingPlayerState>(StreamingPlayerState.Stopped)
    private val compositeDisposable = CompositeDisposable()

    init {
        // combineLatest emits nothing until both streams have emitted once, then emits on each new
        // value from either.
        compositeDisposable.add(Observable.combineLatest(
            processingController.isReadyStream
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged(), streamingPlayer.stateStream()
        ) { isProcessingReady, playerState ->
            return@combineLatest Pair(isProcessingReady, playerState)
        }.subscribe{
            Logger.i(TAG, "Updating player state subject...")
            // Example: (false, Playing) gives Loading; (true, Playing) gives Playing.
            if (!it.first) {
                Logger.i(TAG, "Updating player state subject... Processing is not ready, setting to Loading")
                playerStateSubject.accept(StreamingPlayerState.Loading)
                return@subscribe
            }
            Logger.i(TAG, "Updating player state subject... Setting to ${it.second}")
            playerStateSubject.accept(it.second)
            Logger.i(TAG, "Updating player state subject... Done")
        })
    }

    override fun playerStateStream(): Observable<StreamingPlayerState> {
        return playerStateSubject
    }

    override fun dispose() {
        compositeDisposable.clear()
    }

    companion object {
        const val TAG = "BasePlayerViewModelImpl"
    }

}
