/*
 * Tells the user which ear will be tested for discomfort, with phrases from R.array.ear_highlight
 * shown in bold orange. On next, it hands control to the shared HearingAssessmentDirector's
 * MeasurementsHelper to run HEARING_TEST_DISCOMFORT_LEVEL on that ear. It is started with a plain
 * startActivity and returns no result. The launcher accepts a null context and then uses the
 * application. The ear is kept in the "CHOOSE_EAR_TYPE" intent extra and in saved state, as in the
 * confirm screen.
 */
package com.weltevan.hatool.ui.assessment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.widget.Button
import android.widget.TextView
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.hatool.bl.assessment.measurements.MeasurementsHelper
import com.weltevan.hatool.ui.HatMeasurementBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.FontUtils

class DiscomfortableEarActivity : HatMeasurementBaseActivity() {

    /**
     * The helper is read fresh on each call so the director's current one is used. When it is
     * null, tapping next does nothing.
     */
    private fun getMeasurementsHelper(): MeasurementsHelper? {
        return HearingAssessmentDirector.sharedInstance.measurementsHelper
    }

    private var ear = Ear.LEFT

    companion object {

        const val TAG = "DiscomfortableEarActivity"

        fun startActivity(ear: Ear, currentContext: Context?) {
            // A null context falls back to the application. Android requires a new-task flag when
            // an activity is started from a non-activity context, so the intent is passed to
            // addNewTaskFlagIfNeeded first.
            val context: Context = currentContext ?: ToolApplication.app
            val intent = Intent(context, DiscomfortableEarActivity::class.java)
            intent.putExtra("CHOOSE_EAR_TYPE", ear)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("CHOOSE_EAR_TYPE", ear)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discomfortable_ear_layout)

        // On first creation the ear comes from the intent, and afterwards from the bundle. A
        // missing value fails the cast.
        ear = if (savedInstanceState == null) intent.getSerializableExtra("CHOOSE_EAR_TYPE") as Ear
        else savedInstanceState.getSerializable("CHOOSE_EAR_TYPE") as Ear

        // Unlike the confirm screen, this names the chosen ear itself: LEFT gives "Left".
        val text = String.format(resources.getString(R.string.comfortable_choose_ear_info), if (ear == Ear.LEFT) "Left" else "Right")

        val spannedText = SpannableString(text)
        FontUtils.highlightStrings(spannedText, text, resources.getStringArray(R.array.ear_highlight),
            R.font.apercu_bold, R.color.orange, this)
        findViewById<TextView>(R.id.titleLabel).text = spannedText
        findViewById<Button>(R.id.next).setOnClickListener {
            // The activity does not finish itself here. Navigation from this point is left to
            // performTest.
            getMeasurementsHelper()?.performTest(this, HearingTest.HEARING_TEST_DISCOMFORT_LEVEL, ear)
        }
    }


    override fun getTrackingScreenID() = "hat_discomfort_choose_ear"
    override fun shouldPreventBack() = true
    override fun shouldShowPauseButton() = true


}
