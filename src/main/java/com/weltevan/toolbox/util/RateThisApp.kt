/*
 * Shows a two-button rating prompt over an activity. The positive button dismisses the dialog and
 * then opens the app's store page through a market: link. The negative button only dismisses.
 */
package com.weltevan.toolbox.util

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.weltevan.toolbox.R

/**
 * Asks the user to rate the app in the store; "Rate now" opens the app's store page.
 */
object RateThisApp {

    fun showRateDialog(activity: Activity?) {
        // A null or finishing activity gets no dialog, because it has no usable window to show one
        // on.
        if (activity == null || activity.isFinishing) {
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.rate_dialog_title)
            .setMessage(R.string.rate_dialog_message)
            .setPositiveButton(R.string.rate_dialog_ok) { dialog, _ ->
                dialog.dismiss()
                openStorePage(activity)
            }
            .setNegativeButton(R.string.rate_dialog_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun openStorePage(activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            Logger.w("RateThisApp", "No store app to open")
        }
    }
}
