/*
 * Opens a send chooser on the current activity. It is prefilled with the feedback address, a
 * subject, body text and, when the log file exists, that file as an attachment. The log path comes
 * from LoggingService. A failure to start the chooser shows a short toast, and any other exception
 * is only logged.
 */
package com.weltevan.toolbox.feedback

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.hpsclient.LoggingService
import com.weltevan.toolbox.util.Logger
import java.io.File

class FeedbackUtils {

    companion object {
        // ========================================================================================
        // logging
        // ========================================================================================

        const val TAG = "FeedbackUtils"

        fun feedback(subject: String, content: String) {
            Logger.d(TAG, "Start feedback")
            try {
                val app = ToolApplication.app
                // With no foreground activity, the method returns quietly and sends nothing.
                val currentActivity = app.currentActivity ?: return
                val intent = Intent(Intent.ACTION_SEND)
                val logFile = File(LoggingService.sharedInstance.getLogFileURI())
                if (logFile.exists()) {
                    // From API 24, file URIs may not leave the app, so the file is shared as a
                    // content URI under the package's .provider authority, and the receiver gets
                    // read access.
                    val logFileUri = if (Build.VERSION.SDK_INT >= 24) {
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        FileProvider.getUriForFile(app, app.packageName + ".provider", logFile)
                    } else {
                        Uri.fromFile(logFile)
                    }
                    val contentType = ToolApplication.app.contentResolver.getType(logFileUri)
                    intent.type = if (contentType != null) contentType else "text/*"
                    intent.putExtra(Intent.EXTRA_STREAM, logFileUri)
                }
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(BuildConfiguration.feedbackEmailAddress))
                intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                intent.putExtra(Intent.EXTRA_TEXT, content)
                val chooserIntent = Intent.createChooser(intent, "")
                try {
                    currentActivity.startActivity(chooserIntent)
                } catch (exception: Exception) {
                    Logger.e(TAG, "Failed with ACTION_SEND", exception)
                    Toast.makeText(app, "No email apps", Toast.LENGTH_SHORT).show()
                }
            } catch (exception: Exception) {
                Logger.e(TAG, "Feedback failed...", exception)
            }
        }
    }
}
