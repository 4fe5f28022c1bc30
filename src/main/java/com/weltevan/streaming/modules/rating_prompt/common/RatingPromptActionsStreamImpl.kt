/*
 * Relays posted actions to subscribers through one PublishSubject: postAction logs the action and
 * emits it. Subscribers receive only actions posted after they subscribe, since nothing is
 * buffered or replayed.
 */
package com.weltevan.streaming.modules.rating_prompt.common

import com.weltevan.toolbox.util.Logger

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * [MutableRatingPromptActionsStream] backed by a PublishSubject internally.
 *
 */
class RatingPromptActionsStreamImpl : MutableRatingPromptActionsStream {
    companion object {
        const val TAG = "RatingPromptActionsStreamImpl"
    }

    private val actionsStreamSubject = PublishSubject.create<RatingPromptAction>()

    /**
     * The subject itself is returned, typed as Observable so that callers see only the read side.
     */
    override fun actionsStream(): Observable<RatingPromptAction> = actionsStreamSubject

    init {
        Logger.d(TAG, "Initialized")
    }

    override fun postAction(action: RatingPromptAction) {
        Logger.d(TAG, "Posting action: $action")
        actionsStreamSubject.onNext(action)
    }
}
