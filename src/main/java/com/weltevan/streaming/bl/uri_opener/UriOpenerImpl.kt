/*
 * Opens a URI with an ACTION_VIEW intent started from the given activity and logs the attempt. If
 * no installed app handles it, the error is caught.
 */
package com.weltevan.streaming.bl.uri_opener

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.weltevan.toolbox.util.Logger

/**
 * Hands the URI to whatever app views it (the browser for web pages), started from the activity.
 */
class UriOpenerImpl(private val activity: Activity) : UriOpener {

    companion object {
        const val TAG = "UriOpenerImpl"
    }

    override fun openUri(uri: Uri) {
        Logger.i(TAG, "Opening uri $uri")
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            // The caller gets no signal that nothing was opened.
            Logger.e(TAG, "Opening uri $uri... Failed: No activity found")
        }
    }
}
