/*
 * Builds a feedback message from the caller's body followed by the logging service's diagnostic
 * text, then passes it to the feedback utility with a default subject.
 */
package com.weltevan.streaming.bl.support

import android.content.Context
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.feedback.FeedbackUtils
import com.weltevan.toolbox.hpsclient.LoggingService
import com.weltevan.toolbox.util.Logger

class SupportRequestHelperImpl: SupportRequestHelper {

    override fun createSupportRequest(subject: String?, body: String?) {
        Logger.i(TAG, "Creating support request")

        // A non-null body gets a blank line before the diagnostics; for example, body "Hi" becomes
        // "Hi\n\n" followed by the log text. A null body leaves only the diagnostics.
        var combinedBody: String? = if (body == null) null else body + "\n\n"

        if (combinedBody == null) {
            combinedBody = ""
        }
        combinedBody += LoggingService.sharedInstance.getFeedbackMessageBody(
            ToolApplication.getApp() as Context
        )

        // A null subject falls back to "Feedback".
        FeedbackUtils.feedback(subject ?: "Feedback", combinedBody)
    }

    companion object {
        const val TAG = "SupportRequestHelperImpl"
    }

}
