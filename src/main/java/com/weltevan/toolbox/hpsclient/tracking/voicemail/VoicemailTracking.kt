/*
 * Maps one voicemail event to a fixed tracking name and parameter map, both chosen once at
 * construction. The constructor arguments are not kept as properties, and fromNotification and
 * error only matter for the events whose branch reads them.
 */
package com.weltevan.toolbox.hpsclient.tracking.voicemail

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class VoicemailTracking(
        event: Event,
        fromNotification: Boolean = false,
        error: String? = null
) : TrackableEvent() {

    /**
     * Both when expressions below are exhaustive, so a new constant needs a branch in each before
     * the class compiles.
     */
    enum class Event {
        PUSH_NOTIFICATION_SHOWN,
        PUSH_NOTIFICATION_FAILED,
        PLAYBACK,
        PLAYBACK_FAILED,
        CALLBACK,
        CALLBACK_FAILED,
        DELETE,
        DELETE_FAILED,
        DEFAULT_GREETING_SELECTED,
        CUSTOM_GREETING_SELECTED,
        CUSTOM_GREETING_PLAYBACK,
        CUSTOM_GREETING_PLAYBACK_FAILED,
        CUSTOM_GREETING_RECORDING,
        CUSTOM_GREETING_RECORDING_FAILED
    }

    // region properties

    override var name: String = when (event) {
        Event.PUSH_NOTIFICATION_SHOWN -> "VoicemailPushNotificationShown"
        Event.PUSH_NOTIFICATION_FAILED -> "VoicemailPushNotificationFailed"
        Event.PLAYBACK -> "VoicemailPlaybackStarted"
        Event.PLAYBACK_FAILED -> "VoicemailPlaybackFailed"
        Event.CALLBACK -> "VoicemailCallBackInitiated"
        Event.CALLBACK_FAILED -> "VoicemailCallBackFailed"
        Event.DELETE -> "VoicemailDeleted"
        Event.DELETE_FAILED -> "VoicemailDeletionFailed"
        Event.DEFAULT_GREETING_SELECTED -> "VoicemailDefaultGreetingSelected"
        Event.CUSTOM_GREETING_SELECTED -> "VoicemailCustomGreetingSelected"
        Event.CUSTOM_GREETING_PLAYBACK -> "VoicemailCustomGreetingPlaybackStarted"
        Event.CUSTOM_GREETING_PLAYBACK_FAILED -> "VoicemailCustomGreetingPlaybackFailed"
        Event.CUSTOM_GREETING_RECORDING -> "VoicemailCustomGreetingRecordingStarted"
        Event.CUSTOM_GREETING_RECORDING_FAILED -> "VoicemailCustomGreetingRecordingFailed"
    }

    /**
     * The map is built once from event, so later changes elsewhere never alter it.
     */
    override var parameters: Map<String, Any>? = when (event) {
        // Only these three events record whether the action started from a notification; the flag
        // defaults to false.
        Event.PLAYBACK,
        Event.CALLBACK,
        Event.DELETE -> { hashMapOf("from_notification" to fromNotification) }

        // Every failure event carries the error key, and a null error is replaced by an empty
        // string so the key is present even without a message.
        Event.PUSH_NOTIFICATION_FAILED,
        Event.PLAYBACK_FAILED,
        Event.CALLBACK_FAILED,
        Event.DELETE_FAILED,
        Event.CUSTOM_GREETING_PLAYBACK_FAILED,
        Event.CUSTOM_GREETING_RECORDING_FAILED -> { hashMapOf("error" to (error ?: "")) }

        // These events send no parameters at all, so the value is null rather than an empty map.
        Event.PUSH_NOTIFICATION_SHOWN,
        Event.DEFAULT_GREETING_SELECTED,
        Event.CUSTOM_GREETING_SELECTED,
        Event.CUSTOM_GREETING_PLAYBACK,
        Event.CUSTOM_GREETING_RECORDING -> null
    }
}
