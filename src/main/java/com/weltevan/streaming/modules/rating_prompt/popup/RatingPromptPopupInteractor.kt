/*
 * Relays the popup's user choices to the parent listener. When the interactor becomes active it
 * subscribes to the presenter's rating and cancel streams and forwards each event as it arrives.
 */
package com.weltevan.streaming.modules.rating_prompt.popup

import com.weltevan.streaming.bl.feedback.Rating
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class RatingPromptPopupInteractor : Interactor<RatingPromptPopupInteractor.RatingPromptPopupPresenter, RatingPromptPopupRouter>() {
    companion object {
        const val TAG = "RatingPromptPopupInteractor"
    }

    @Inject
    lateinit var listener: Listener

    @Inject lateinit var presenter: RatingPromptPopupPresenter

    /**
     * Holds both subscriptions made in didBecomeActive.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active")
        super.didBecomeActive(savedInstanceState)

        // Every emission is forwarded, with no filtering: tapping the positive rating twice calls
        // listener.selectedRating(Rating.Good) twice, and a later background tap still calls
        // skippedRating.
        compositeDisposable.addAll(
            presenter.selectedRating().subscribe {
                Logger.i(TAG, "Handling rating: $it")
                listener.selectedRating(it)
            },
            presenter.cancelledRating().subscribe {
                Logger.i(TAG, "Cancelled rating")
                listener.skippedRating()
            }
        )
    }

    interface Listener {
        fun skippedRating()
        fun selectedRating(rating: Rating)
    }

    interface RatingPromptPopupPresenter {
        fun selectedRating(): Observable<Rating>
        fun cancelledRating(): Observable<Any>
    }
}
