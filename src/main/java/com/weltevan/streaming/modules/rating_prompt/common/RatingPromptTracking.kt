/*
 * Maps the three rating prompt outcomes onto tracking events. Showed reports the prompt opening
 * along with its trigger reason. Selected and Skipped share one close event name and differ only
 * in the option parameter. name and parameters are recomputed on each access by exhaustive when
 * expressions over the sealed subclasses.
 */
package com.weltevan.streaming.modules.rating_prompt.common

import com.weltevan.streaming.bl.feedback.Rating
import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

/**
 * Tracking events submitted by rating prompt flows.
 *
 */
sealed class RatingPromptTracking : TrackableEvent() {
    /**
     * Describes the reason (current user action) that triggered the prompt.
     */
    enum class Reason {
        PLAYBACK,
        FAVORITING,
        SAVED_PROFILE;

        /**
         * These strings are sent as the reason parameter of Showed, so editing them changes the
         * reported values.
         */
        override fun toString(): String {
            return when (this) {
                PLAYBACK -> "Playack"
                FAVORITING -> "Favoriting"
                SAVED_PROFILE -> "Saved profile"
            }
        }
    }

    class Showed(val reason: Reason) : RatingPromptTracking()
    class Selected(val rating: Rating) : RatingPromptTracking()
    object Skipped : RatingPromptTracking()

    override val name: String
        get() {
            return when (this) {
                is Showed -> {
                    "MobileStreamingRatingPromptOpened"
                }
                is Selected, is Skipped -> {
                    "MobileStreamingRatingPromptClosed"
                }
            }
        }

    override val parameters: Map<String, Any>
        get() {
            // A new map is built on each access, and every case sets exactly one key: reason for
            // the open event and option for either close event.
            val map = hashMapOf<String, Any>()

            when (this) {
                is Showed -> {
                    map["reason"] = reason.toString()
                }

                is Selected -> {
                    map["option"] = rating.toString()
                }

                is Skipped -> {
                    map["option"] = "skipped"
                }
            }

            return map
        }
}
