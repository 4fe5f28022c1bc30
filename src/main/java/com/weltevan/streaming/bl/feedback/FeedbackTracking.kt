/*
 * Defines three tracking events for feedback (opened, sent and closed), each mapped to a fixed
 * event name.
 */
package com.weltevan.streaming.bl.feedback

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

sealed class FeedbackTracking : TrackableEvent() {
    override val name: String get() = when (this) {
        is Opened -> "MobileStreamingFeedbackOpened"
        is SentFeedback -> "MobileStreamingFeedbackSent"
        is Closed -> "MobileStreamingFeedbackClosed"
    }

    /**
     * Only SentFeedback carries parameters: a new map whose single "feedback" entry is the
     * feedback's toString text. The other events return null.
     */
    override val parameters: Map<String, Any>? get() {
        return if (this is SentFeedback) {
            val map = HashMap<String, Any>()
            map["feedback"] = feedback.toString()
            map
        } else null
    }

    object Opened : FeedbackTracking()
    class SentFeedback(val feedback: Feedback) : FeedbackTracking()
    object Closed : FeedbackTracking()
}
