/*
 * Shows a confirmation screen whose layout depends on a style string, and reports a tap on next to
 * the flow by posting a new StreamingGoodNewsEvent on the event bus before closing. The
 * companion's startActivity packs style and otherComputer into the intent and registers the
 * caller's listener object on the bus. Both values are restored from saved state on recreation and
 * default to empty strings when absent.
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
import com.weltevan.toolbox.util.BusProvider

class StreamingGoodNewsActivity : HatBaseActivity(), View.OnClickListener {

    companion object {
        private const val OTHER_COMPUTER = "OTHER_COMPUTER"
        private const val STYLE = "STYLE"

        /**
         * Starts from the foreground activity or, without one, from the application with a
         * new-task flag if needed, then registers any so it receives the event posted on next.
         */
        fun startActivity(style: String, otherComputer : String, any: Any) {
            val activity = ToolApplication.app.currentActivity
            val context = activity ?: ToolApplication.app
            val intent = Intent(context, StreamingGoodNewsActivity::class.java)
            intent.putExtra(OTHER_COMPUTER, otherComputer)
            intent.putExtra(STYLE, style)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BusProvider.bus.register(any)
        }
    }

    private var otherComputer: String = ""
    private var style: String = ""

    override fun getTrackingScreenID() = "hat_streaming_good_news"

    override fun shouldPreventBack() = true

    override fun shouldShowPauseButton() = false

    override fun prefersStatusBarHidden() = true

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(OTHER_COMPUTER, otherComputer)
        outState.putString(STYLE, style)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Missing extras or saved values become empty strings, so neither field is ever null.
        if (savedInstanceState == null) {
            otherComputer = intent.getStringExtra(OTHER_COMPUTER) ?: ""
            style = intent.getStringExtra(STYLE) ?: ""
        } else {
            otherComputer = savedInstanceState.getString(OTHER_COMPUTER) ?: ""
            style = savedInstanceState.getString(STYLE) ?: ""
        }

        // Only the exact value onboarding selects the onboarding layout; any other value,
        // including an empty style, uses the standard layout and fills its label. The layout is
        // chosen here, after the values are read, because it depends on style.
        if (style == "onboarding") {
            setContentView(R.layout.stream_good_news_onboarding_layout)
        } else {
            setContentView(R.layout.stream_good_news_layout)
            val label = findViewById<TextView>(R.id.otherComputerLabel)
            // otherComputer is substituted into the format string; an empty value still formats,
            // leaving that slot blank.
            label.text = resources.getString(R.string.streaming_coming_soon).format(otherComputer)
        }

        // Looked up after either branch, so both layouts need a view with id next.
        findViewById<Button>(R.id.next).setOnClickListener(this)
    }

    /**
     * Called when a view has been clicked.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.next -> {
                // A fresh event object is posted on each tap, and the screen then closes.
                BusProvider.bus.post(StreamingDownloadFlowHelper.StreamingGoodNewsEvent())
                finish()
            }
        }
    }
}
