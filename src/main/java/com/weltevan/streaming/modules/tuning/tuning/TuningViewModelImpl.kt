/*
 * Holds the tuning screen's mutable view state in four BehaviorRelays. Each relay is seeded with a
 * default value and exposed as a read-only Observable. Each setter pushes a new value into its
 * relay. Because a BehaviorRelay replays its latest value, a subscriber gets the current state at
 * once and then every later change. Player, processing and artwork handling is passed straight to
 * BasePlayerViewModelImpl.
 */
package com.weltevan.streaming.modules.tuning.tuning

import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.streaming.bl.artwork.ArtworksStream
import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.processing.StreamingProcessingController
import com.weltevan.streaming.modules.player.base.BasePlayerViewModelImpl
import com.weltevan.toolbox.Optional
import io.reactivex.Observable

internal class TuningViewModelImpl(
    streamingPlayer: StreamingPlayer,
    processingController: StreamingProcessingController,
    artworksStream: ArtworksStream
) : BasePlayerViewModelImpl(streamingPlayer, processingController, artworksStream),
    TuningMutableViewModel {

    /**
     * Starts on BOTH, so subscribers see an ear selected before any setActiveEar call.
     */
    private val activeEarSubject: BehaviorRelay<TuningEar> =
        BehaviorRelay.createDefault(TuningEar.BOTH)

    private val tuningStateSubject = BehaviorRelay.createDefault(
        TuningState()
    )

    private val hasChangesSubject: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    /**
     * Starts as Optional.None, meaning no hint has been shown yet; showHint wraps each hint in an
     * Optional.
     */
    private val hintTypeSubject: BehaviorRelay<Optional<TuningInteractor.HintType>> =
        BehaviorRelay.createDefault(Optional.None)

    override fun activeEar(): Observable<TuningEar> {
        return activeEarSubject
    }

    override fun tuningState(): Observable<TuningState> {
        return tuningStateSubject
    }

    override fun hasChanges(): Observable<Boolean> {
        return hasChangesSubject
    }

    override fun hintStream(): Observable<Optional<TuningInteractor.HintType>> {
        return hintTypeSubject
    }

    override fun setActiveEar(activeEar: TuningEar) {
        activeEarSubject.accept(activeEar)
    }

    override fun setTuningState(tuningState: TuningState) {
        tuningStateSubject.accept(tuningState)
    }

    override fun setHasChanges(hasChanges: Boolean) {
        hasChangesSubject.accept(hasChanges)
    }

    override fun showHint(hintType: TuningInteractor.HintType) {
        hintTypeSubject.accept(Optional.create(hintType))
    }
}
