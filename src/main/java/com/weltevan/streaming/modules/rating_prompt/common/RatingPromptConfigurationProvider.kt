package com.weltevan.streaming.modules.rating_prompt.common

/**
 * Provides values that control the effect of the rating prompt based on the configuration feature.
 *
 */
interface RatingPromptConfigurationProvider {
    /**
     * Defines whether the rating prompt is enabled based on the configuration feature.
     */
    val ratingPromptIsEnabled: Boolean

    /**
     * Defines the number of milliseconds to wait before showing a rating prompt after a favorite action.
     */
    val favoriteDelayMs: Long

    /**
     * Defines the number of milliseconds to wait before showing a rating prompt after successful listening.
     */
    val listeningDurationMs: Long

    /**
     * Defines the number of milliseconds that are required to pass between showing one prompt and another.
     */
    val cooldownMs: Long

    /**
     * Keeps track of the last time the prompt was shown.
     */
    var lastSeenTimestampMs: Long

    /**
     * Defines whether the prompt should be shown at any given point in time.
     */
    val shouldShowPrompt: Boolean
}
