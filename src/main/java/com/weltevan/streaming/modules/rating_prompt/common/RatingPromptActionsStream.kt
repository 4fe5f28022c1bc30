package com.weltevan.streaming.modules.rating_prompt.common

import io.reactivex.Observable

/**
 * A stream of feedback-related user actions.
 *
 * @see [RatingPromptAction]
 */
interface RatingPromptActionsStream {
    /**
     * Stream with actions sent through the connector.
     *
     * @see [MutableRatingPromptActionsStream.postAction]
     */
    fun actionsStream(): Observable<RatingPromptAction>
}
