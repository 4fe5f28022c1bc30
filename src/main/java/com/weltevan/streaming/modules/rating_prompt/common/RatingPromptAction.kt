/*
 * Defines the closed set of user actions that are posted to the rating prompt actions stream. Four
 * of the actions carry the id of the source they concern, and CreatedProfile carries no data.
 * toString gives the readable text that appears when an action is logged on posting.
 */
package com.weltevan.streaming.modules.rating_prompt.common

/**
 * Describes all possible source-related user actions.
 *
 */
sealed class RatingPromptAction {
    class FavoritedSource(val sourceId: String) : RatingPromptAction()
    class UnfavoritedSource(val sourceId: String) : RatingPromptAction()
    object CreatedProfile : RatingPromptAction()
    class StartedPlayback(val sourceId: String) : RatingPromptAction()
    class FinishedPlayback(val sourceId: String) : RatingPromptAction()

    /**
     * The when is an expression over a sealed class, so it must cover every subclass, and adding a
     * new action will not compile until a message is added here.
     */
    override fun toString(): String {
        return when (this) {
            is FavoritedSource -> {
                "Favorited source [$sourceId]"
            }
            is UnfavoritedSource -> {
                "Unfavorited source [$sourceId]"
            }
            is CreatedProfile -> {
                "Created profile"
            }
            is StartedPlayback -> {
                "Started playback of source [$sourceId]"
            }
            is FinishedPlayback -> {
                "Finished playback of source [$sourceId]"
            }
        }
    }
}
