/*
 * Shows a confirmation screen that names the ear opposite to the one passed in, and returns
 * RESULT_OK to the caller when the user taps next. The ear arrives as the "CHOOSE_EAR_TYPE" intent
 * extra on first launch. After recreation it comes from the saved-state bundle under the same key.
 * The caller must be a BaseActivity, because the launcher casts its context to one.
 */
package com.weltevan.hatool.ui.assessment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.widget.Button
import android.widget.TextView
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.ui.HatMeasurementBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.util.FontUtils

class DeafEarConfirmActivity : HatMeasurementBaseActivity() {

    private var ear = Ear.LEFT

    companion object {

        const val TAG = "EarViewActivity"

        /**
         * A context that is not a BaseActivity makes the cast throw ClassCastException. The
         * outcome reaches the caller's onActivityResult under requestCode.
         */
        fun startActivityForResult(ear: Ear, context: Context, requestCode: Int) {
            val intent = Intent(context, DeafEarConfirmActivity::class.java)
            intent.putExtra("CHOOSE_EAR_TYPE", ear)
            (context as BaseActivity).startActivityForResult(intent, requestCode)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the ear across recreation, such as rotation, so onCreate can read it back from the
        // bundle.
        outState.putSerializable("CHOOSE_EAR_TYPE", ear)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.deaf_ear_confirm_layout)

        // Both branches cast to Ear, so a missing extra (null) throws instead of falling back to
        // LEFT.
        ear = if (savedInstanceState == null) intent.getSerializableExtra("CHOOSE_EAR_TYPE") as Ear
        else savedInstanceState.getSerializable("CHOOSE_EAR_TYPE") as Ear

        // The message names the other ear than the one passed in
        val text = String.format(resources.getString(R.string.deaf_ear_confirm), if (ear == Ear.LEFT) "Right" else "Left")

        val spannedText = SpannableString(text)
        FontUtils.highlightStrings(spannedText, text, resources.getStringArray(R.array.cll_ear_highlight),
            R.font.apercu_bold, R.color.orange, this)
        findViewById<TextView>(R.id.titleLabel).text = spannedText

        findViewById<Button>(R.id.next).setOnClickListener {
            // Sends the launching intent back as the result data, so the caller receives its own
            // "CHOOSE_EAR_TYPE" extra unchanged.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun shouldPreventBack() = true
    override fun getTrackingScreenID() = "hat_min_thresh_deaf_ear"
    override fun shouldShowPauseButton() = false


}
