/*
 * Supplies rating prompt settings from a remote feature, falling back to build configuration
 * values when the feature or a key is missing. The last shown time is stored in private shared
 * preferences. Every getter reads its source again on each access. shouldShowPrompt combines the
 * enabled flag, the cooldown measured against the stored time, and foreground state; it only reads
 * the stored time and never updates it.
 */
package com.weltevan.streaming.modules.rating_prompt.common

import android.content.Context

import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.extension.saveLong
import com.weltevan.toolbox.feature.Feature
import com.weltevan.toolbox.feature.FeatureService
import com.weltevan.toolbox.feature.Variation
import com.weltevan.toolbox.feature.VariationEnum
import com.weltevan.toolbox.util.Foreground

import java.util.Date

/**
 * Default implementation of [RatingPromptConfigurationProvider].
 *
 */
class RatingPromptConfigurationProviderImpl : RatingPromptConfigurationProvider {
    companion object {
        private const val PREF_NAME = "StreamingRatingPrompts"
        private const val LAST_SHOWN_TIMESTAMP_KEY = "last_shown_timestamp"
    }

    /**
     * Looked up once, when the provider is created; if it is null, every setting comes from
     * BuildConfiguration.
     */
    private val feature: Feature? = FeatureService.shared.feature("ms_rating_prompts_configuration")

    override val ratingPromptIsEnabled: Boolean
        get() {
            return feature?.isSame(Variation(VariationEnum.ENABLED)) ?: BuildConfiguration.streamingRatingPromptsEnabled
        }

    override val favoriteDelayMs: Long
        get() {
            // userInfo values are read as Double seconds, and the same parsing is used for
            // listening duration and cooldown. Non-map info, a missing key or a non-Double value
            // all give the build default times 1000. Fractions are dropped before scaling: 2.7
            // becomes 2, then 2000 ms.
            return ((feature?.featureDescription?.userInfo as? Map<*, *>)?.get("favorite_delay") as? Double)?.let {
                it.toInt() * 1000L
            } ?: (BuildConfiguration.ratingsPromptSourceFavoriteDelay * 1000L)
        }

    override val listeningDurationMs: Long
        get() {
            return ((feature?.featureDescription?.userInfo as? Map<*, *>)?.get("listening_duration") as? Double)?.let {
                it.toInt() * 1000L
            } ?: (BuildConfiguration.ratingsPromptStreamingListeningDuration * 1000L)
        }

    override val cooldownMs: Long
        get() {
            return ((feature?.featureDescription?.userInfo as? Map<*, *>)?.get("cooldown") as? Double)?.let {
                it.toInt() * 1000L
            } ?: (BuildConfiguration.ratingsPromptDefaultShowCooldown * 1000L)
        }

    override var lastSeenTimestampMs: Long
        get() {
            val sharedPref = ToolApplication.app.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE)
            // Returns 0 when nothing has been stored, so on first use the elapsed time equals the
            // current epoch time and the cooldown check passes.
            return sharedPref.getLong(LAST_SHOWN_TIMESTAMP_KEY, 0L)
        }
        set(value) {
            val sharedPref = ToolApplication.app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            sharedPref.saveLong(LAST_SHOWN_TIMESTAMP_KEY, value)
        }

    /**
     * Example: with a cooldown of 60000 ms and a prompt shown 30000 ms ago, 30000 < 60000, so the
     * getter returns false.
     */
    override val shouldShowPrompt: Boolean
        get() {
            // Configuration disables the prompt entirely.
            if (!ratingPromptIsEnabled) return false

            // Last time the prompt was seen is not long enough in the past.
            if ((Date().time - lastSeenTimestampMs) < cooldownMs) return false

            // App isn't in the foreground.
            if (!Foreground.get().isForeground) return false

            return true
        }
}
