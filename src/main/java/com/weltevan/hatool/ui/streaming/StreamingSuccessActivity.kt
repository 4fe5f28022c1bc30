/*
 * Shows a confirmation screen after the streaming download step, with a label whose styling is
 * built at runtime, and reports the user's acknowledgement over the event bus. The launcher starts
 * the activity from the front activity or the application and passes that context to
 * finishActivityIfNeeded. It then registers the caller's object on the bus. Tapping next posts a
 * StreamingSuccessEvent and finishes the screen.
 */
package com.weltevan.hatool.ui.streaming

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.streaming.StreamingDownloadFlowHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils

class StreamingSuccessActivity : HatBaseActivity(), View.OnClickListener {
    override fun getTrackingScreenID(): String {
        return "hat_streaming_check_email"
    }

    companion object {
        fun startActivity(any: Any) {
            val context = ToolApplication.getApp().currentActivity ?: ToolApplication.getApp()
            val intent = Intent(context, StreamingSuccessActivity::class.java)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
            BusProvider.getBus().register(any)
        }
    }

    /**
     * Only the next button gets a listener. A click from any other view leaves the screen open and
     * posts nothing.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.next) {
            BusProvider.getBus().post(StreamingDownloadFlowHelper.StreamingSuccessEvent())
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.stream_success_layout)
        findViewById<Button>(R.id.next).setOnClickListener(this)

        // highlight
        var downloadLabelStr = SpannableString(getString(R.string.download_link))
        // Styling takes two passes over the same SpannableString. First the quoted phrase gets the
        // bold font and white colour, then the underline pass runs on that result. Both passes
        // take the resource text as the full string, but the phrases are literal English, so the
        // phrases and the download_link resource must be kept in step.
        downloadLabelStr = FontUtils.highlightStrings(
            downloadLabelStr,
            getString(R.string.download_link),
            arrayOf("Be sure to download on your Mac"),
            R.font.apercu_bold,
            android.R.color.white,
            this
        )
        downloadLabelStr = FontUtils.underline(
            this,
            downloadLabelStr,
            getString(R.string.download_link),
            "on your Mac",
            android.R.color.white)

        findViewById<TextView>(R.id.downloadLabel).text = downloadLabelStr
    }

    /**
     * The pause button is hidden, while back-prevention and a hidden status bar are both requested
     * from the base class.
     */
    override fun shouldShowPauseButton(): Boolean {
        return false
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun prefersStatusBarHidden(): Boolean {
        return true
    }
}
