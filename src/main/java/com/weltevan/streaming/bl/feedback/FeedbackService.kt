/*
 * Single entry point for submitting Feedback, implemented by FeedbackServiceImpl.
 */
package com.weltevan.streaming.bl.feedback

interface FeedbackService {
    fun sendFeedback(feedback: Feedback)
}
