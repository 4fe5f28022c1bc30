package com.weltevan.streaming.modules.rating_prompt.common

/**
 * Actions stream with send access.
 *
 */
interface MutableRatingPromptActionsStream : RatingPromptActionsStream {
    /**
     * Sends a new action to the stream.
     *
     * @param action The action.
     */
    fun postAction(action: RatingPromptAction)
}
