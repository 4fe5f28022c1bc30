/*
 * Shows an interstitial before the speech minimum threshold measurement and hands control back
 * through the event bus. The static starter launches the screen from the given context, or from
 * the application context if that is null. It then registers the caller as a bus observer. The
 * next button posts SpeechMinThresholdEvent.COMPLETION and finishes. With back prevented and the
 * pause button shown, that button is the only way forward.
 */
package com.weltevan.hatool.ui.assessment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.widget.Button
import android.widget.TextView

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.measurements.MeasurementsHelper
import com.weltevan.hatool.ui.HatMeasurementBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils

class SpeechMinThresholdActivity : HatMeasurementBaseActivity() {

    companion object {
        // Works with a null context
        fun startActivity(currentContext: Context?, any: Any) {

            // Use either provided context or the application context as backup
            val context = currentContext ?: ToolApplication.app

            val intent = Intent(context, SpeechMinThresholdActivity::class.java)

            // Add flag if context is not an activity
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)

            // Start activity w/ context
            context.startActivity(intent)

            // Register the observer on the bus
            BusProvider.getBus().register(any)
        }
    }

    // Activity lifecycle
    // ==================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.minthreshold_speech_layout)

        val minThresholdLabelText = getString(R.string.great_work_label)
        val mutableString = SpannableString(minThresholdLabelText)
        // Nothing is assigned from this call, so the label relies on the spans applied to
        // mutableString, with each "speech" made bold and orange.
        FontUtils.highlightStrings(
            mutableString, minThresholdLabelText, arrayOf("speech"),
            R.font.apercu_bold, R.color.orange, this
        )

        findViewById<TextView>(R.id.titleLabel).text = mutableString

        findViewById<Button>(R.id.next).setOnClickListener {
            // The event goes out before finish(), so the observer sees completion while this
            // screen is still closing.
            BusProvider.getBus()
                .post(MeasurementsHelper.SpeechMinThresholdEvent.COMPLETION)
            finish()
        }
    }


    // BaseActivity
    // ============

    override fun getTrackingScreenID(): String {
        return "hat_min_thresh_pre_test_info"
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }
}
