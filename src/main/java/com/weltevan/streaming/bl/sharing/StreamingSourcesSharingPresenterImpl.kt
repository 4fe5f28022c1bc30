/*
 * Shares a plain-text message through the system chooser and reports the outcome to the caller's
 * completion. On API 22 and above, shareSource stores the completion in companion state and
 * attaches a broadcast PendingIntent to the chooser. SharingBroadcastReceiver then reports
 * Succeeded with the chosen app's label, while a subscription to the activity's result stream
 * reports Cancelled when a result with REQUEST_CODE arrives. Whichever of the two runs first
 * disposes the subscription and clears the stored completion, so the other reports nothing. Below
 * API 22, shareSource reports Succeeded("Unknown") as soon as the chooser is started.
 */
package com.weltevan.streaming.bl.sharing

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Parcelable
import com.weltevan.streaming.activities.MobileStreamingActivity
import com.weltevan.toolbox.util.Logger
import io.reactivex.disposables.Disposable

internal class StreamingSourcesSharingPresenterImpl(override val activity: MobileStreamingActivity): StreamingSourcesSharingPresenter {

    companion object {

        const val TAG = "StreamingSourcesSharingPresenterImpl"

        /**
         * This lives in the companion because SharingBroadcastReceiver is instantiated apart from
         * this presenter and has no other way to reach the pending completion; starting a new
         * share overwrites it.
         */
        private var sharingCompletion: ((StreamingSourcesSharingPresenter.SharingResult) -> Unit)? = null

        const val REQUEST_CODE = 10000
        /**
         * This is shared so the receiver can dispose the cancellation listener before reporting
         * success.
         */
        private var resultDisposable: Disposable? = null
    }

    class SharingBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.i(TAG, "Handling response from chooser...")
            // When the extra is missing, the label stays "Unknown".
            val componentName = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_CHOSEN_COMPONENT) as ComponentName?
            var applicationName = "Unknown"
            if (componentName != null) {
                val packageManager = context.packageManager
                val applicationInfo = packageManager.getApplicationInfo(componentName.packageName,
                    PackageManager.GET_META_DATA)
                applicationName = packageManager.getApplicationLabel(applicationInfo).toString()
            }

            Logger.i(TAG, "Handling response from chooser... Done, found application label: $applicationName")
            // Disposing first means the activity result from the same chooser is no longer turned
            // into a Cancelled report.
            resultDisposable?.dispose()
            sharingCompletion?.invoke(StreamingSourcesSharingPresenter.SharingResult.Succeeded(applicationName))
            sharingCompletion = null
        }
    }

    override fun shareSource(message: String, completion: (StreamingSourcesSharingPresenter.SharingResult) -> Unit) {

        Logger.i(TAG, "Sharing source...")
        val intent = Intent()
        intent.action = Intent.ACTION_SEND

        intent.putExtra(Intent.EXTRA_TEXT, message)
        intent.type = "text/plain"

        val chooser = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Logger.i(TAG, "Sharing source... Creating pending intent with broadcast receiver")
            sharingCompletion = completion
            // The fixed request code with FLAG_UPDATE_CURRENT makes every share reuse one
            // PendingIntent rather than create a new one.
            val pendingIntent = PendingIntent.getBroadcast(activity, REQUEST_CODE, Intent(activity,
                SharingBroadcastReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
            Intent.createChooser(intent, "Share", pendingIntent.intentSender)
        } else {
            Intent.createChooser(intent, "Share")
        }
        activity.startActivityForResult(chooser, REQUEST_CODE)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            Logger.i(TAG, "Sharing source... Done")
            completion(StreamingSourcesSharingPresenter.SharingResult.Succeeded("Unknown"))
        } else {
            // Any subscription left over from an earlier share is dropped, so it cannot report
            // Cancelled for this one.
            resultDisposable?.dispose()
            resultDisposable = activity.onActivityResultStream.subscribe {
                // Results that belong to other requests of the activity are ignored.
                if (it.first != REQUEST_CODE) {
                    return@subscribe
                }

                Logger.i(TAG, "Sharing source... Received cancelled callback")
                resultDisposable?.dispose()
                sharingCompletion = null
                completion(StreamingSourcesSharingPresenter.SharingResult.Cancelled)
            }
            Logger.i(TAG, "Sharing source... Exit")
        }

    }
}
