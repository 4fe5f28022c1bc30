/*
 * Shows the user's email address and lets them either request the streaming app download link by
 * email or tap the noMac view, and reports the choice to the flow over the event bus. A caller
 * starts it through the companion's startActivity, which also registers the caller's listener
 * object on the bus so it receives the events this screen posts. The email comes from the launch
 * intent on first creation and from saved state afterwards, and onSaveInstanceState writes it back
 * under the same key. Tapping send checks the network, shows a wait indicator around the
 * notification request, and on success posts COMPLETION and closes; noMac posts NO_MAC and closes.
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

class StreamingEmailActivity : HatBaseActivity(), View.OnClickListener {

    companion object {
        private const val TAG = "StreamingEmailActivity"
        private const val EMAIL = "EMAIL"

        /**
         * Uses the foreground activity as the launch context when there is one, else the
         * application, which may need a new-task flag to start an activity. The listener is
         * registered after startActivity; events are posted only on later clicks.
         */
        fun startActivity(email: String, any: Any) {
            val activity = ToolApplication.app.currentActivity
            val context = activity ?: ToolApplication.app
            val intent = Intent(context, StreamingEmailActivity::class.java)
            intent.putExtra(EMAIL, email)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BusProvider.bus.register(any)
        }
    }

    private var email: String? = null

    override fun getTrackingScreenID() = "hat_streaming_email"

    override fun shouldPreventBack() = true

    override fun shouldShowPauseButton() = false

    override fun prefersStatusBarHidden() = true

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EMAIL, email)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stream_email_layout)

        // A null bundle means a fresh start, so the launch extra is used; on recreation the saved
        // copy is used instead.
        email = if (savedInstanceState == null) intent.getStringExtra(EMAIL) else savedInstanceState.getString(EMAIL)

        // A missing email only leaves the label with its layout text; the buttons are still wired,
        // and the email is never passed to the send request.
        if (email != null) {
            findViewById<TextView>(R.id.emailLabel).text = email
        } else {
            Logger.e(TAG, "No user email provided!")
        }

        findViewById<Button>(R.id.send).setOnClickListener(this)
        findViewById<TextView>(R.id.noMac).setOnClickListener(this)
    }

    /**
     * Called when a view has been clicked.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.send -> {
                Logger.d(TAG, "Sending download link...")
                if (NetworkUtil.isNetworkAvailable()) {
                    // On failure the screen stays open so the user can tap send again; on success
                    // the event reaches whichever listener startActivity registered, then the
                    // screen closes.
                    sendDownloadLink { err ->
                        if (err != null) {
                            Logger.e(TAG, "Sending download link... Failed: ${err.localizedMessage}")
                            ToolApplication.app.alertError(this, "Failed to send download link, please try again later. [${err.localizedMessage}]")
                        } else {
                            Logger.d(TAG, "Sending download link... Done")
                            BusProvider.bus.post(StreamingDownloadFlowHelper.StreamingEmailEvent.COMPLETION)
                            finish()
                        }
                    }
                } else {
                    ToolApplication.app.alertError(this, getString(R.string.network_unavailable_message))
                    // Returning here skips the Exit log below.
                    return
                }
                // Runs as soon as sendDownloadLink returns, which need not be after its completion
                // has run.
                Logger.d(TAG, "Sending download link... Exit")
            }
            R.id.noMac -> {
                BusProvider.bus.post(StreamingDownloadFlowHelper.StreamingEmailEvent.NO_MAC)
                finish()
            }
        }
    }

    /**
     * endWait is called before completion on both success and failure, so the indicator is cleared
     * before any error alert or finish.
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
        // The request takes only a fixed notification key; the error it reports is null on success
        // and is forwarded unchanged.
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
