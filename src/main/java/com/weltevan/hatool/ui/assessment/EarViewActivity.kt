/*
 * Shows the screen that introduces or resumes a hearing test for one ear, and hands off to the
 * measurements helper when the user continues. The ear, process type, test, instruction flag and
 * deaf-button flag arrive as intent extras from startActivity. After recreation they are restored
 * from the saved bundle, and onSaveInstanceState writes them back under the same keys. The process
 * type picks the title text and the tracking ID, while the test decides in actionNext whether the
 * minimum-threshold or discomfort test runs. The deaf-ear button opens DeafEarActivity, whose
 * result may record the ear as deaf before actionNext continues the flow.
 */
package com.weltevan.hatool.ui.assessment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.hatool.bl.assessment.measurements.MeasurementsHelper
import com.weltevan.hatool.ui.HatMeasurementBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.FontUtils
import com.weltevan.toolbox.util.Logger

class EarViewActivity: HatMeasurementBaseActivity() {
    /**
     * Which intro this screen shows: resuming a test for an ear, or switching to the other ear
     * within the minimum-threshold or discomfort test.
     */
    enum class ProcessType {
        RESUME_MIN_THRESHOLD,
        RESUME_DISCOMFORT,
        MIN_CHANGE_EAR,
        DISCOMFORT_CHANGE_EAR
    }

    private var ear : Ear = Ear.LEFT
    var type: ProcessType = ProcessType.RESUME_MIN_THRESHOLD
    private var showInstructions : Boolean = false
    private var showDeafButton : Boolean = false
    private var test: HearingTest = HearingTest.HEARING_TEST_MINIMUM_THRESHOLD

    /**
     * Maps each process type to its own tracking ID; the when covers all four values, so no
     * default branch is needed.
     */
    override fun getTrackingScreenID(): String? {
        return when (type) {
            ProcessType.RESUME_MIN_THRESHOLD -> { "hat_min_thresh_resume_intro" }
            ProcessType.RESUME_DISCOMFORT -> { "hat_discomfort_resume_intro" }
            ProcessType.MIN_CHANGE_EAR -> { "hat_min_thresh_switch_ear" }
            ProcessType.DISCOMFORT_CHANGE_EAR -> { "hat_discomfort_switch_ear" }
        }
    }

    /**
     * Keeps the flag and the button in step so the saved state matches what is shown. Hiding uses
     * INVISIBLE, which keeps the button's layout space.
     */
    private fun setShowDeafButton(value: Boolean) {
        showDeafButton = value
        findViewById<TextView>(R.id.deafEarButton).visibility = if (value) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Returns null when the director holds no helper; every caller then skips the call through the
     * safe-call operator.
     */
    private fun getMeasurementsHelper(): MeasurementsHelper? {
        return HearingAssessmentDirector.sharedInstance.measurementsHelper
    }

    /**
     * These keys must match the ones read in onCreate's restore branch; the enums are stored as
     * Serializable and cast back there.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("CHOOSE_EAR_TYPE", ear)
        outState.putSerializable("HEARING_TEST", test)
        outState.putSerializable("EAR_TYPE", type)
        outState.putBoolean(SHOW_INSTRUCTIONS, showInstructions)
        outState.putBoolean(SHOW_DEAF_BUTTON, showDeafButton)
    }

    override fun shouldShowPauseButton(): Boolean { return true }

    override fun shouldPreventBack(): Boolean { return true }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ear_layout)

        // A fresh launch reads the intent, and a recreated activity reads the saved bundle. The
        // casts throw if a key is missing, so launches must supply every extra that startActivity
        // puts in.
        if (null == savedInstanceState) {
            ear = intent.getSerializableExtra("CHOOSE_EAR_TYPE") as Ear
            type = intent.getSerializableExtra("EAR_TYPE") as ProcessType
            showInstructions = intent.getBooleanExtra(SHOW_INSTRUCTIONS, false)
            test = intent.getSerializableExtra("HEARING_TEST") as HearingTest
            setShowDeafButton(intent.getBooleanExtra(SHOW_DEAF_BUTTON, false))
        } else {
            ear = savedInstanceState.getSerializable("CHOOSE_EAR_TYPE") as Ear
            type = savedInstanceState.getSerializable("EAR_TYPE") as ProcessType
            showInstructions =savedInstanceState.getBoolean(SHOW_INSTRUCTIONS, false)
            test = savedInstanceState.getSerializable("HEARING_TEST") as HearingTest
            setShowDeafButton(savedInstanceState.getBoolean(SHOW_DEAF_BUTTON, false))
        }

        Logger.d(TAG, "ear $ear")
        
        // Each title fills the ear name into a string resource, and any ear other than LEFT gives
        // "Right"; for example, Ear.RIGHT fills in "Right". The two ear-switch types also add a
        // rule that centres the title in its RelativeLayout parent.
        val title = when (type) {
            ProcessType.RESUME_MIN_THRESHOLD -> String.format(getResources().getString(R.string.min_ear_title), if (ear.name != Ear.LEFT.name) "Right" else "Left")
            ProcessType.RESUME_DISCOMFORT -> String.format(getResources().getString(R.string.discomfort_ear_title), if (ear.name != Ear.LEFT.name) "Right" else "Left")
            ProcessType.MIN_CHANGE_EAR -> {
                val p = findViewById<TextView?>(R.id.titleView)!!.layoutParams as RelativeLayout.LayoutParams
                p.addRule(RelativeLayout.CENTER_IN_PARENT)
                String.format(getResources().getString(R.string.great_now_for_the_ear), if (ear.name != Ear.LEFT.name) "Right" else "Left")
            }
            ProcessType.DISCOMFORT_CHANGE_EAR -> {
                val p = findViewById<TextView?>(R.id.titleView)!!.layoutParams as RelativeLayout.LayoutParams
                p.addRule(RelativeLayout.CENTER_IN_PARENT)
                String.format(getResources().getString(R.string.now_for_the_ear), if (ear.name != Ear.LEFT.name) "Right" else "Left")
            }
            else -> ""
        }

        // Words from the ear_highlight array are styled bold and orange within the title before
        // the title is set on the view.
        val ss = SpannableString(title)
        val toHighlight = getResources().getStringArray(R.array.ear_highlight)
        FontUtils.highlightStrings(ss, title, toHighlight, R.font.apercu_bold, R.color.orange, this)
        val titleView = findViewById<TextView?>(R.id.titleView)
        titleView!!.text = ss
        
        findViewById<Button?>(R.id.next)!!.setOnClickListener({v -> actionNext()})
        // For these three types the deaf button is removed from the layout with GONE, whatever
        // flag was passed. This means it can only appear for MIN_CHANGE_EAR.
        if (type == ProcessType.RESUME_DISCOMFORT || type == ProcessType.DISCOMFORT_CHANGE_EAR || type == ProcessType.RESUME_MIN_THRESHOLD) {
            findViewById<TextView>(R.id.deafEarButton).visibility = View.GONE
        }
        findViewById<TextView?>(R.id.deafEarButton)!!.setOnClickListener({
            // 88 is the request code handled in onActivityResult
            DeafEarActivity.startActivityForResult(ear, this@EarViewActivity, 88)
        })
    }

    /**
     * For the minimum threshold, if that data is already collected, the helper moves straight on
     * to performMeasurements. Otherwise it runs the test for this ear and passes the instruction
     * flag. Discomfort always runs its test, and any other test value does nothing.
     */
    private fun actionNext() {
        when (test) {
            HearingTest.HEARING_TEST_MINIMUM_THRESHOLD -> {
                if (HearingAssessmentDirector.sharedInstance.measurementsHelper?.minThreshCollected == true) {
                    val measurementsHelper = HearingAssessmentDirector.sharedInstance.measurementsHelper
                    measurementsHelper?.performMeasurements()
                }
                else {
                    val measurementsHelper = getMeasurementsHelper()
                    measurementsHelper?.performTest(this@EarViewActivity, HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, ear, false, true, showInstructions)
                }
            }
            HearingTest.HEARING_TEST_DISCOMFORT_LEVEL -> {
                val measurementsHelper = getMeasurementsHelper()
                measurementsHelper?.performTest(this@EarViewActivity, HearingTest.HEARING_TEST_DISCOMFORT_LEVEL, ear)
            }
            else -> {}
        }
    }

    /**
     * Only a successful result that carries data for request 88 is handled; every other result is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 88) {
                val deafConfirmed = data.getBooleanExtra("DEAF_CONFIRM", false)
                // A missing ear extra is treated as LEFT, and any other name marks the RIGHT ear.
                val deafAar = data.getStringExtra("EAR_TYPE") ?: Ear.LEFT.name

                // Exceptions while recording the deaf level are dropped. actionNext then runs
                // whether or not the user confirmed deafness.
                try {
                    if (deafAar == Ear.LEFT.name) {
                        if (deafConfirmed) {
                            getMeasurementsHelper()?.resultManager?.setHearingLossLevel(HearingLossLevel.Deaf, Ear.LEFT)
                        }
                    } else {
                        if (deafConfirmed) {
                            getMeasurementsHelper()?.resultManager?.setHearingLossLevel(HearingLossLevel.Deaf, Ear.RIGHT)
                        }
                    }
                } catch (e: Exception) {}
                actionNext()
            }
        }
    }

    companion object {
        const val TAG: String = "EarViewActivity"
        const val SHOW_INSTRUCTIONS = "showInstructions"
        const val SHOW_DEAF_BUTTON = "showDeafButton"

        /**
         * Packs the arguments under the keys onCreate reads, and a null context falls back to the
         * application. After starting, the calling context is passed to finishActivityIfNeeded.
         */
        fun startActivity(ear: Ear, context: Context?, type: ProcessType, test: HearingTest, showInstructions: Boolean = false, showDeafButton: Boolean = false) {
            val ctx = context ?: ToolApplication.app
            val intent = Intent(ctx, EarViewActivity::class.java)
            intent.putExtra("CHOOSE_EAR_TYPE", ear)
            intent.putExtra("HEARING_TEST", test)
            intent.putExtra("EAR_TYPE", type)
            intent.putExtra(SHOW_INSTRUCTIONS, showInstructions)
            intent.putExtra(SHOW_DEAF_BUTTON, showDeafButton)
            BaseActivity.addNewTaskFlagIfNeeded(ctx, intent)
            ctx.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(ctx)
        }
    }
}
