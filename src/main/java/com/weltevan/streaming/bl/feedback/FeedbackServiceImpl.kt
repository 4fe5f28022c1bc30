/*
 * Handles submitted feedback by writing its text to the debug log, then tracking a SentFeedback
 * event that carries it.
 */
package com.weltevan.streaming.bl.feedback

import com.weltevan.toolbox.util.Logger

class FeedbackServiceImpl : FeedbackService {
    override fun sendFeedback(feedback: Feedback) {
        Logger.d(TAG, "Sent feedback: $feedback")
        FeedbackTracking.SentFeedback(feedback).track()
    }

    companion object {
        const val TAG = "FeedbackServiceImpl"
    }

}
