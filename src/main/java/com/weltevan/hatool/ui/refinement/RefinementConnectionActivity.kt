/*
 * Shows a full-screen connection screen with a pulse animation while a connection attempt runs,
 * and lets the user retry or skip. It registers itself on the shared bus in onCreate and
 * unregisters in onDestroy. Its buttons post TRY_AGAIN or an AdvancedRefinementConnection event,
 * and it listens for CallEvent results: one with an error brings the retry button back, and one
 * without an error closes the screen.
 */
package com.weltevan.hatool.ui.refinement

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper
import com.weltevan.hatool.bl.assessment.refinement.playback.ErrorClosure
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.hatool.ui.widget.PulseAnimatorView
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.squareup.otto.Subscribe

class RefinementConnectionActivity : HatBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Below Android 8.0 (API 26) the screen is locked to portrait; from API 26 on, no
        // orientation is requested here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.refinement_connection_layout)
        // Registered before any button can post, so that CallEvent replies reach receiveCallEvent;
        // the matching unregister is in onDestroy.
        BusProvider.bus.register(this)
        val window = window
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        // Retry swaps the button for the progress bar before posting, so the user cannot retry
        // again until a CallEvent with an error brings the button back.
        findViewById<Button>(R.id.tryAgainButton).setOnClickListener {
            showActivity(true)
            BusProvider.bus.post(AdvancedRefinementHelper.RefinementConnectionEvent.TRY_AGAIN)
        }
        findViewById<Button>(R.id.skipButton).setOnClickListener {
            BusProvider.bus.post(AdvancedRefinementHelper.AdvancedRefinementConnection())
            finish()
        }
        // The progress bar starts hidden; in this class only a retry shows it.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
    }

    private fun showActivity(showProgressBar: Boolean) {
        if (showProgressBar) {
            findViewById<Button>(R.id.tryAgainButton).visibility = View.INVISIBLE
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        } else {
            findViewById<Button>(R.id.tryAgainButton).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
        }
    }

    /**
     * Otto calls this for each CallEvent posted while this activity is registered; a null error
     * counts as success and closes the screen.
     */
    @Subscribe
    fun receiveCallEvent(event: CallEvent) {
        if (event.error != null) {
            showActivity(false)
        } else {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        findViewById<PulseAnimatorView>(R.id.pulseView).start()
    }

    override fun onStop() {
        findViewById<PulseAnimatorView>(R.id.pulseView).stop()
        super.onStop()
    }

    override fun getTrackingScreenID(): String? {
        return null
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun onDestroy() {
        BusProvider.bus.unregister(this)
        super.onDestroy()
    }

    override fun shouldShowPauseButton(): Boolean {
        return false
    }

    companion object {

        /**
         * Launches the screen from whichever activity is current, falling back to the application
         * context. It then registers the given object on the bus, so that object's subscribe
         * methods receive later events.
         */
        fun startActivity(any: Any) {
            val app = ToolApplication.app
            val context = if (app.currentActivity != null) {
                app.currentActivity as Context
            } else
                app

            val intent = Intent(context, RefinementConnectionActivity::class.java)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
            BusProvider.bus.register(any)
        }
    }

    class CallEvent(val error: ErrorClosure?)
}
