/*
 * Wraps the platform permission calls. Requests go through ActivityCompat with fixed request
 * codes. After a denial, both result handlers share offerSettingsIfBlocked, which either returns
 * quietly or shows a dialog leading to this app's settings page. Cancelling the dialog only
 * dismisses it, and granting in settings does not report back through onRequestPermissionsResult.
 */
package com.weltevan.toolbox.util

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.weltevan.toolbox.R

/**
 * Runtime permissions. Answers to the microphone request arrive in the activity's
 * onRequestPermissionsResult under REQUEST_CODE_AUDIO (100), storage under
 * REQUEST_CODE_WRITE_STORAGE (101).
 */
object PermissionUtil {

    const val REQUEST_CODE_AUDIO = 100
    const val REQUEST_CODE_WRITE_STORAGE = 101

    /**
     * True only for PERMISSION_GRANTED; every other state counts as not granted.
     */
    fun checkHasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    fun requestAudioPermission(activity: Activity) {
        requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_CODE_AUDIO)
    }

    fun requestWriteStoragePermission(activity: Activity) {
        requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_WRITE_STORAGE)
    }

    /**
     * Called after a denial. Once the system no longer asks ("don't ask again"), only the app's
     * settings page can grant it, so the user is offered that.
     */
    fun onRequestAudioPermissionsResult(activity: Activity, permission: String) {
        offerSettingsIfBlocked(activity, permission, R.string.permission_audio_denied)
    }

    fun onRequestExternalPermissionsResult(activity: Activity, permission: String) {
        offerSettingsIfBlocked(activity, permission, R.string.permission_storage_denied)
    }

    private fun offerSettingsIfBlocked(activity: Activity, permission: String, messageId: Int) {
        // After a plain denial this is true, and the system prompt can still be shown, so no
        // dialog appears. Once the user has asked not to be asked again, it returns false and the
        // dialog is offered.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return
        }
        // The dialog is built on the activity that was passed in, so that activity has to still be
        // showing.
        AlertDialog.Builder(activity)
            .setMessage(messageId)
            .setPositiveButton(R.string.permission_open_settings) { dialog, _ ->
                dialog.dismiss()
                // A "package" URI carrying this app's package name opens its details page, where
                // the user can switch permissions on.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.packageName, null))
                activity.startActivity(intent)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
