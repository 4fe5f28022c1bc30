/*
 * Shows a screen that asks which non-Mac computer the user has, and sends the answer over the
 * shared event bus. The companion launcher puts a style extra on the intent and starts the
 * activity from the front activity, or from the application if there is none. It then registers
 * the caller's object on the bus, so that object can receive the StreamingNoMacEvent posted from
 * onClick. onCreate takes the style from saved state or from the intent, chooses one of two
 * layouts and wires four views to onClick. Each tap posts one event and finishes the screen.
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

class StreamingNoMacActivity : HatBaseActivity(), View.OnClickListener {
    override fun getTrackingScreenID(): String {
        return "hat_streaming_no_mac"
    }

    companion object {
        private const val STYLE = "STYLE"
        const val TAG = "StreamingNoMacActivity"

        /**
         * The object passed as any is registered on the bus after launch. It has to stay
         * registered to receive the event that a tap on this screen posts.
         */
        fun startActivity(style: String, any: Any) {
            // When there is no current activity, the application context starts the activity. The
            // same context is handed to addNewTaskFlagIfNeeded before startActivity.
            val context = ToolApplication.getApp().currentActivity ?: ToolApplication.getApp()
            val intent = Intent(context, StreamingNoMacActivity::class.java)
            intent.putExtra(STYLE, style)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BusProvider.getBus().register(any)
        }
    }

    /**
     * Stays empty until onCreate. "onboarding" selects the onboarding layout, and any other value,
     * empty included, selects the standard one. It is written back in onSaveInstanceState so a
     * recreated screen keeps its layout.
     */
    private var style = ""

    /**
     * Each of the three device buttons posts COMPLETION with its matching OtherComputer value, and
     * skip posts SKIP with none. Every branch finishes, so one answer is sent per visit. A null
     * view or an unknown id does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.windows -> {
                BusProvider.getBus().post(StreamingDownloadFlowHelper.StreamingNoMacEvent(
                    StreamingDownloadFlowHelper.StreamingNoMacEnum.COMPLETION,
                    StreamingDownloadFlowHelper.OtherComputer.WINDOWS
                ))
                finish()
            }
            R.id.chromebook -> {
                BusProvider.getBus().post(StreamingDownloadFlowHelper.StreamingNoMacEvent(
                    StreamingDownloadFlowHelper.StreamingNoMacEnum.COMPLETION,
                    StreamingDownloadFlowHelper.OtherComputer.CHROME_BOOK
                ))
                finish()
            }
            R.id.justAndroid -> {
                BusProvider.getBus().post(StreamingDownloadFlowHelper.StreamingNoMacEvent(
                    StreamingDownloadFlowHelper.StreamingNoMacEnum.COMPLETION,
                    StreamingDownloadFlowHelper.OtherComputer.ANDROID
                ))
                finish()
            }
            R.id.skip -> {
                BusProvider.getBus().post(StreamingDownloadFlowHelper.StreamingNoMacEvent(
                    StreamingDownloadFlowHelper.StreamingNoMacEnum.SKIP
                ))
                finish()
            }
        }
    }

    override fun shouldShowPauseButton(): Boolean {
        return false
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun prefersStatusBarHidden(): Boolean {
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STYLE, style)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The saved bundle wins over the intent, so recreation keeps the launch-time style. A
        // missing value becomes "" and falls to the standard layout.
        style = if (savedInstanceState == null) {
            intent.getStringExtra(STYLE) ?:""
        }
        else {
            savedInstanceState!!.getString(STYLE) ?:""
        }

        if (style == "onboarding") {
            setContentView(R.layout.stream_no_mac_onboarding_layout)
        }
        else {
            setContentView(R.layout.stream_no_mac_layout)
        }

        // Both layouts must hold views with all four ids, because each lookup is used directly and
        // a missing view would throw here.
        findViewById<Button>(R.id.windows).setOnClickListener(this)
        findViewById<Button>(R.id.chromebook).setOnClickListener(this)
        findViewById<Button>(R.id.justAndroid).setOnClickListener(this)
        findViewById<TextView>(R.id.skip).setOnClickListener(this)
    }
}
