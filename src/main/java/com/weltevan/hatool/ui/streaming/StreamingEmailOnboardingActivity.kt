/*
 * Onboarding variant of the streaming email step: it shows the user's email and lets them either
 * request the download link by email or skip the step, then reports the outcome over the event
 * bus. The companion's startActivity launches the screen and registers the caller's listener
 * object on the bus so it receives StreamingEmailOnboardingEvent values. The email is read from
 * the launch intent on first creation and from saved state after recreation, and
 * onSaveInstanceState stores it under the same key. Tapping sendEmail checks the network and wraps
 * the notification request in a wait indicator, posting COMPLETION and closing on success;
 * skipStep posts SKIP and closes without sending.
 */
package com.weltevan.hatool.ui.streaming

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.streaming.StreamingDownloadFlowHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.UserAPI
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.NetworkUtil

class StreamingEmailOnboardingActivity : HatBaseActivity(), View.OnClickListener {

    companion object {
        private const val TAG = "StreamingEmailOnboardingActivity"
        private const val EMAIL = "EMAIL"

        /**
         * Launches from the foreground activity when one exists, otherwise from the application
         * with a new-task flag added if needed, then registers any so it gets this screen's
         * events.
         */
        fun startActivity(email: String, any: Any) {
            val activity = ToolApplication.app.currentActivity
            val context = activity ?: ToolApplication.app
            val intent = Intent(context, StreamingEmailOnboardingActivity::class.java)
            intent.putExtra(EMAIL, email)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BusProvider.bus.register(any)
        }
    }

    private var email: String? = null

    override fun getTrackingScreenID() = "onboarding_streaming_send_link"

    override fun shouldPreventBack() = true

    override fun shouldShowPauseButton() = false

    override fun prefersStatusBarHidden() = true

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EMAIL, email)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stream_email_onboarding_layout)

        // Without saved state this is a fresh launch and the extra is used; after recreation the
        // value saved in onSaveInstanceState is used.
        email = if (savedInstanceState == null) intent.getStringExtra(EMAIL) else savedInstanceState.getString(EMAIL)

        // A null email only affects the label; sending still works because the request does not
        // take the email.
        if (email != null) {
            findViewById<TextView>(R.id.emailLabel).text = email
        } else {
            Logger.e(TAG, "No user email provided!")
        }

        findViewById<Button>(R.id.sendEmail).setOnClickListener(this)
        findViewById<TextView>(R.id.skipStep).setOnClickListener(this)
    }

    /**
     * Called when a view has been clicked.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sendEmail -> {
                Logger.d(TAG, "Sending download link...")
                if (NetworkUtil.isNetworkAvailable()) {
                    // An error keeps the screen open with an alert so the user can retry; success
                    // posts COMPLETION to the registered listener and closes.
                    sendDownloadLink { err ->
                        if (err != null) {
                            Logger.e(TAG, "Sending download link... Failed: ${err.localizedMessage}")
                            ToolApplication.app.alertError(this, "Failed to send download link, please try again later. [${err.localizedMessage}]")
                        } else {
                            Logger.d(TAG, "Sending download link... Done")
                            BusProvider.bus.post(StreamingDownloadFlowHelper.StreamingEmailOnboardingEvent.COMPLETION)
                            finish()
                        }
                    }
                } else {
                    ToolApplication.app.alertError(this, getString(R.string.network_unavailable_message))
                    // An offline tap shows the alert and leaves without logging Exit.
                    return
                }
                // Logged when sendDownloadLink returns, not necessarily after the request has
                // finished.
                Logger.d(TAG, "Sending download link... Exit")
            }
            R.id.skipStep -> {
                BusProvider.bus.post(StreamingDownloadFlowHelper.StreamingEmailOnboardingEvent.SKIP)
                finish()
            }
        }
    }

    /**
     * Pairs startWait with endWait, calling endWait before completion in both outcomes so the wait
     * indicator is gone before any alert or finish.
     */
    private fun sendDownloadLink(completion: (error: Exception?) -> Unit) {
        ToolApplication.app.startWait(this)

        sendStreamingDownloadEmail { err ->
            ToolApplication.app.endWait()
            completion(err)
        }
    }

    private fun sendStreamingDownloadEmail(completion: (error: Exception?) -> Unit) {
        Logger.d(TAG, "Sending Streaming download link email...")
        // Only the fixed notification key is sent; a null error means success and is passed
        // straight to completion.
        UserAPI.sendMyEmailNotification("streaming_app_download") { error ->
            if (error != null) {
                Logger.e(TAG, "Sending Streaming download link email... Failed: ${error.localizedMessage}")
            } else {
                Logger.d(TAG, "Sending Streaming download link email... Done")
            }
            completion(error)
        }
        Logger.d(TAG, "Sending Streaming download link email... Exit")
    }
}
