/*
 * Asks whether one ear cannot hear and returns the answer to the caller as a result. The result
 * carries DEAF_CONFIRM and the ear name under EAR_TYPE, which ChooseEarActivity reads. "Take
 * measurement" returns false at once. "Skip" returns true directly if the other ear's minimum
 * threshold is already collected. Otherwise it opens DeafEarConfirmActivity with code 89 and
 * returns true once that screen reports OK. The ear comes from the intent on first start and from
 * the saved state after recreation.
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
import com.weltevan.hatool.ui.HatMeasurementBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.util.FontUtils

class DeafEarActivity : HatMeasurementBaseActivity() {

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldShowPauseButton(): Boolean {
        return false
    }

    override fun getTrackingScreenID(): String? {
        return "hat_min_thresh_deaf_ear"
    }

    /**
     * This is only a default, replaced in onCreate.
     */
    private var ear = Ear.LEFT

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("CHOOSE_EAR_TYPE", ear)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.deaf_ear_layout)

        // The cast assumes CHOOSE_EAR_TYPE is present; the companion launcher always sets it.
        ear = if (savedInstanceState == null) {
            intent.getSerializableExtra("CHOOSE_EAR_TYPE") as Ear
        } else {
            savedInstanceState.getSerializable("CHOOSE_EAR_TYPE") as Ear
        }

        // Build title with highlighted words
        val bodyTextString = getString(R.string.deaf_ear_tip).format(if (ear == Ear.LEFT) "Left" else "Right")
        // The tip text gets the English word "Left" or "Right" inserted before the listed words
        // are highlighted in orange.
        val bodyText = SpannableString(bodyTextString)
        FontUtils.highlightStrings(
            bodyText, bodyTextString,
            resources.getStringArray(R.array.cll_ear_highlight),
            R.font.apercu_bold, R.color.orange, this
        )
        findViewById<TextView>(R.id.titleLabel).text = bodyText

        findViewById<Button>(R.id.takeMeasurement).setOnClickListener {
            // Return the ear to the caller without a deaf confirmation
            val intent = Intent().apply {
                putExtra("DEAF_CONFIRM", false)
                putExtra("EAR_TYPE", ear.name)
            }
            setResult(RESULT_OK, intent)
            finish()
        }

        // Example: ear LEFT with rightMinThreshCollected true confirms deafness at once. If the
        // helper is null, the check counts as false and the confirmation screen opens.
        findViewById<Button>(R.id.skipMeasurements).setOnClickListener {
            when (ear) {
                Ear.LEFT -> {
                    val rightTC = HearingAssessmentDirector.sharedInstance.measurementsHelper?.rightMinThreshCollected ?: false
                    if (rightTC) { handleDeafEarConfirm(); return@setOnClickListener }
                }
                Ear.RIGHT -> {
                    val leftTC = HearingAssessmentDirector.sharedInstance.measurementsHelper?.leftMinThreshCollected ?: false
                    if (leftTC) { handleDeafEarConfirm(); return@setOnClickListener }
                }
                else -> {}
            }
            // Reached when the other ear has no collected threshold yet.
            DeafEarConfirmActivity.startActivityForResult(ear, this, 89)
        }
    }

    /**
     * Only an OK result with data for code 89 confirms deafness. Anything else leaves this screen
     * open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != RESULT_OK || data == null) return
        if (requestCode == 89) handleDeafEarConfirm()
    }

    private fun handleDeafEarConfirm() {
        val intent = Intent().apply {
            putExtra("DEAF_CONFIRM", true)
            putExtra("EAR_TYPE", ear.name)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    companion object {
        const val TAG = "EarViewActivity"

        /**
         * The context must be a BaseActivity, or the cast fails. The result goes back to that
         * activity's onActivityResult with the given code.
         */
        fun startActivityForResult(ear: Ear, context: Context, requestCode: Int) {
            val intent = Intent(context, DeafEarActivity::class.java).apply {
                putExtra("CHOOSE_EAR_TYPE", ear)
            }
            (context as BaseActivity).startActivityForResult(intent, requestCode)
        }
    }
}
