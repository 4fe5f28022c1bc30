/*
 * Asks the user which ear to test first for one of three test kinds, then routes that choice to
 * the matching next step. The companion launchers put the test kind and flags into the intent.
 * onCreate reads them from the intent on first start, or from the saved state after recreation,
 * and adapts the title and layout. Tapping an ear starts the next step for that ear and finishes
 * this screen. The deaf-ear links open DeafEarActivity with request code 88; its result either
 * marks that ear deaf and continues with the other ear, or continues with the same ear.
 */
package com.weltevan.hatool.ui.assessment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.bl.assessment.cll.CLLTestPlayer
import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.hatool.ui.HatMeasurementBaseActivity
import com.weltevan.hatool.ui.assessment.comfortable.CLLInstructionsViewActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.FontUtils

class ChooseEarActivity : HatMeasurementBaseActivity() {

    override fun shouldPreventBack(): Boolean {
        return true
    }

    /**
     * The when covers all three ChooseType values with no else branch, so adding a test kind
     * forces a new tracking ID here.
     */
    override fun getTrackingScreenID(): String? {
        return when (mChooseType) {
            ChooseType.MIN_THRESHOLD_TEST       -> "hat_min_thresh_choose_ear"
            ChooseType.COMFORTABLE_LEVEL_TEST   -> "hat_cll_choose_ear"
            ChooseType.DISCOMFORTABLE_LEVEL_TEST -> "hat_discomfort_choose_ear"
        }
    }

    /**
     * The value travels as a Serializable extra under CHOOSE_TYPE and decides the title, the
     * layout tweaks and where each ear button leads.
     */
    enum class ChooseType { MIN_THRESHOLD_TEST, COMFORTABLE_LEVEL_TEST, DISCOMFORTABLE_LEVEL_TEST }

    /**
     * This is only a default; onCreate always overwrites it from the intent or the saved state.
     */
    private var mChooseType = ChooseType.MIN_THRESHOLD_TEST
    private var showDemoView = false

    /**
     * The setter also shows or hides the left deaf link, so it must only be assigned after
     * setContentView. Hidden uses INVISIBLE, so the link keeps its space in the layout.
     */
    private var showLeftDeafButton  = false
        set(value) { field = value; findViewById<TextView>(R.id.deafButtonLeft).visibility  = if (value) VISIBLE else INVISIBLE }
    private var showRightDeafButton = false
        set(value) { field = value; findViewById<TextView>(R.id.deafButtonRight).visibility = if (value) VISIBLE else INVISIBLE }

    /**
     * The getter reads the shared director on every access and may yield null. Each use goes
     * through ?., so a null helper quietly skips the call.
     */
    private val measurementsHelper get() = HearingAssessmentDirector.sharedInstance.measurementsHelper

    /**
     * All four values are saved so that recreation restores them from the bundle instead of the
     * intent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(CHOOSE_TYPE,  mChooseType)
        outState.putBoolean(SHOW_DEMO_VIEW,       showDemoView)
        outState.putBoolean(SHOW_LEFT_DEAF_BUTTON,  showLeftDeafButton)
        outState.putBoolean(SHOW_RIGHT_DEAF_BUTTON, showRightDeafButton)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.choose_ear)

        // The image is loaded for every test kind, but onCreate hides it again for both level
        // tests.
        Glide.with(this).load(R.drawable.bull_w_earpods).into(findViewById<ImageView>(R.id.mImage))

        findViewById<Button>(R.id.mLeftEar).setOnClickListener  { actionLeft() }
        findViewById<Button>(R.id.mRightEar).setOnClickListener { actionRight() }
        findViewById<TextView>(R.id.deafButtonLeft).setOnClickListener  { actionDeafLeft() }
        findViewById<TextView>(R.id.deafButtonRight).setOnClickListener { actionDeafRight() }

        // The cast assumes the launcher put CHOOSE_TYPE; an intent without it makes the cast fail.
        if (savedInstanceState == null) {
            mChooseType      = intent.getSerializableExtra(CHOOSE_TYPE) as ChooseType
            showDemoView     = intent.getBooleanExtra(SHOW_DEMO_VIEW, false)
            // These assignments run the custom setters, so the deaf links' visibility is applied
            // here. This is why they come after setContentView.
            showLeftDeafButton  = intent.getBooleanExtra(SHOW_LEFT_DEAF_BUTTON, false)
            showRightDeafButton = intent.getBooleanExtra(SHOW_RIGHT_DEAF_BUTTON, false)
        } else {
            mChooseType      = savedInstanceState.getSerializable(CHOOSE_TYPE) as ChooseType
            showDemoView     = savedInstanceState.getBoolean(SHOW_DEMO_VIEW, false)
            showLeftDeafButton  = savedInstanceState.getBoolean(SHOW_LEFT_DEAF_BUTTON, false)
            showRightDeafButton = savedInstanceState.getBoolean(SHOW_RIGHT_DEAF_BUTTON, false)
        }

        // Runs after mChooseType is restored, because the title and the part-two container depend
        // on it.
        setupTitleLabel()

        when (mChooseType) {
            ChooseType.MIN_THRESHOLD_TEST -> {
                findViewById<ImageView>(R.id.mImage).visibility = VISIBLE
                // The casts assume mContent sits in a RelativeLayout and mChooseButtonLayout in a
                // LinearLayout. Changing their parents in the layout breaks these casts.
                findViewById<LinearLayout>(R.id.mContent).layoutParams.let {
                    (it as RelativeLayout.LayoutParams).topMargin = resources.getDimension(R.dimen.choose_ear_top_margin).toInt()
                }
            }
            // For the comfortable test, the hidden image's space is ignored by centring the
            // content. The top margin moves to the button row.
            ChooseType.COMFORTABLE_LEVEL_TEST -> {
                findViewById<ImageView>(R.id.mImage).visibility = INVISIBLE
                findViewById<LinearLayout>(R.id.mContent).layoutParams.let {
                    (it as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                findViewById<LinearLayout>(R.id.mChooseButtonLayout).layoutParams.let {
                    (it as LinearLayout.LayoutParams).topMargin = resources.getDimension(R.dimen.choose_ear_top_margin).toInt()
                }
            }
            // For the discomfort test, the content is not centred; only the button row gets the
            // top margin.
            ChooseType.DISCOMFORTABLE_LEVEL_TEST -> {
                findViewById<ImageView>(R.id.mImage).visibility = INVISIBLE
                findViewById<LinearLayout>(R.id.mChooseButtonLayout).layoutParams.let {
                    (it as LinearLayout.LayoutParams).topMargin = resources.getDimension(R.dimen.choose_ear_top_margin).toInt()
                }
            }
        }
    }

    /**
     * Picks the title text per test kind and shows partTwoContainer only for the discomfort test.
     * It then colours the listed words.
     */
    private fun setupTitleLabel() {
        val resId = when (mChooseType) {
            ChooseType.MIN_THRESHOLD_TEST        -> R.string.choose_ear
            ChooseType.COMFORTABLE_LEVEL_TEST    -> R.string.comfortable_choose_ear
            ChooseType.DISCOMFORTABLE_LEVEL_TEST -> R.string.discomfortable_choose_ear
        }

        if (mChooseType == ChooseType.DISCOMFORTABLE_LEVEL_TEST) {
            this@ChooseEarActivity.findViewById<LinearLayout>(R.id.partTwoContainer).visibility = VISIBLE
        } else {
            this@ChooseEarActivity.findViewById<LinearLayout>(R.id.partTwoContainer).visibility = GONE
        }

        val titleStr  = getString(resId)
        val titleText = SpannableString(titleStr)
        // Both passes mark up the same SpannableString: words from the orange array get orange and
        // words from the teal array get teal. The text is assigned only after both passes.
        FontUtils.highlightStrings(
            titleText, titleStr,
            resources.getStringArray(R.array.choose_ear_orange),
            R.font.apercu_bold, R.color.orange, this
        )
        FontUtils.highlightStrings(
            titleText, titleStr,
            resources.getStringArray(R.array.choose_ear_teal),
            R.font.apercu_bold, R.color.teal, this
        )
        findViewById<TextView>(R.id.mTitle).text = titleText
    }

    /**
     * finish runs after the next step is launched, so this chooser does not stay behind it. It
     * also finishes when a null helper started nothing.
     */
    private fun actionLeft() {
        when (mChooseType) {
            ChooseType.MIN_THRESHOLD_TEST        -> openHearingAssessmentDemo(Ear.LEFT)
            ChooseType.COMFORTABLE_LEVEL_TEST    -> openInstructionActivity(Ear.LEFT)
            ChooseType.DISCOMFORTABLE_LEVEL_TEST -> openHATHowLoudActivity(Ear.LEFT)
        }
        finish()
    }

    private fun actionRight() {
        when (mChooseType) {
            ChooseType.MIN_THRESHOLD_TEST        -> openHearingAssessmentDemo(Ear.RIGHT)
            ChooseType.COMFORTABLE_LEVEL_TEST    -> openInstructionActivity(Ear.RIGHT)
            ChooseType.DISCOMFORTABLE_LEVEL_TEST -> openHATHowLoudActivity(Ear.RIGHT)
        }
        finish()
    }

    private fun actionDeafLeft() {
        // 88 is the request code onActivityResult matches to read DeafEarActivity's answer.
        DeafEarActivity.startActivityForResult(Ear.LEFT, this, 88)
    }

    private fun actionDeafRight() {
        DeafEarActivity.startActivityForResult(Ear.RIGHT, this, 88)
    }

    private fun openHearingAssessmentDemo(ear: Ear) {
        // Passes showDemoView from the launcher along with two fixed true flags.
        measurementsHelper?.performTest(this, HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, ear, showDemoView, true, true)
    }

    /**
     * The comfortable test goes straight to its instruction screen, without the measurements
     * helper.
     */
    private fun openInstructionActivity(ear: Ear) {
        CLLInstructionsViewActivity.startActivity(ear, this)
    }

    private fun openHATHowLoudActivity(ear: Ear) {
        measurementsHelper?.performTest(this, HearingTest.HEARING_TEST_DISCOMFORT_LEVEL, ear)
    }

    // MARK: - ActivityResult

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or empty results are ignored, so the user stays on this chooser.
        if (resultCode != RESULT_OK || data == null) return

        if (requestCode == 88) {
            val isDeaf   = data.getBooleanExtra("DEAF_CONFIRM", false)
            // A missing EAR_TYPE counts as left. For example, DEAF_CONFIRM true with EAR_TYPE
            // "LEFT" marks the left ear Deaf, then actionRight starts the right ear and finishes.
            val earType  = data.getStringExtra("EAR_TYPE") ?: Ear.LEFT.name

            if (earType == Ear.LEFT.name) {
                if (isDeaf) {
                    try {
                        // Any exception from recording is swallowed, so the flow still moves on to
                        // the other ear.
                        measurementsHelper?.resultManager?.setHearingLossLevel(HearingLossLevel.Deaf, Ear.LEFT)
                    } catch (_: Exception) {}
                    actionRight()
                } else {
                    actionLeft()
                }
            } else {
                // Every ear name other than LEFT lands in this branch.
                if (isDeaf) {
                    try {
                        measurementsHelper?.resultManager?.setHearingLossLevel(HearingLossLevel.Deaf, Ear.RIGHT)
                    } catch (_: Exception) {}
                    actionLeft()
                } else {
                    actionRight()
                }
            }
        }
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    /**
     * CHOOSE_TYPE and SHOW_DEMO_VIEW are public keys. The deaf-link keys are private, so only
     * performThresholdTest can set them.
     */
    companion object {
        const val CHOOSE_TYPE    = "chooseType"
        const val SHOW_DEMO_VIEW = "showDemoView"
        private const val SHOW_LEFT_DEAF_BUTTON  = "showLeftDeafButton"
        private const val SHOW_RIGHT_DEAF_BUTTON = "showRightDeafButton"

        /**
         * Clears earlier comfortable-test data before starting. It falls back to the application
         * context when none is given. No deaf-link flags are set, so both links stay hidden.
         */
        fun performComfortableLevelTest(currentContext: Context?) {
            CLLTestPlayer.clearEarTestData()
            val context = currentContext ?: ToolApplication.app
            val newActivity = Intent(context, ChooseEarActivity::class.java).apply {
                putExtra(CHOOSE_TYPE, ChooseType.COMFORTABLE_LEVEL_TEST)
                // The BaseActivity helpers decide, from the given context, on adding a new-task
                // flag and on finishing the caller.
                BaseActivity.addNewTaskFlagIfNeeded(context, this)
            }
            context.startActivity(newActivity)
            BaseActivity.finishActivityIfNeeded(context)
        }

        /**
         * This is the only launcher that passes the demo flag and the deaf-link flags.
         */
        fun performThresholdTest(
            currentContext: Context?,
            showDemoView: Boolean,
            showLeftDeafButton: Boolean,
            showRightDeafButton: Boolean
        ) {
            val context = currentContext ?: ToolApplication.app
            val newActivity = Intent(context, ChooseEarActivity::class.java).apply {
                putExtra(CHOOSE_TYPE, ChooseType.MIN_THRESHOLD_TEST)
                putExtra(SHOW_DEMO_VIEW, showDemoView)
                putExtra(SHOW_LEFT_DEAF_BUTTON, showLeftDeafButton)
                putExtra(SHOW_RIGHT_DEAF_BUTTON, showRightDeafButton)
                BaseActivity.addNewTaskFlagIfNeeded(context, this)
            }
            context.startActivity(newActivity)
            BaseActivity.finishActivityIfNeeded(context)
        }

        /**
         * Unlike the comfortable launcher, this one does not clear earlier test data first.
         */
        fun performDiscomfortableLevelTest(currentContext: Context?) {
            val context = currentContext ?: ToolApplication.app
            val newActivity = Intent(context, ChooseEarActivity::class.java).apply {
                putExtra(CHOOSE_TYPE, ChooseType.DISCOMFORTABLE_LEVEL_TEST)
                BaseActivity.addNewTaskFlagIfNeeded(context, this)
            }
            context.startActivity(newActivity)
            BaseActivity.finishActivityIfNeeded(context)
        }
    }
}
