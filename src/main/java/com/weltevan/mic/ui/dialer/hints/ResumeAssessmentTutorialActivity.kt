/*
 * Shows a single-button tutorial popup for a fragment and returns its outcome. The companion
 * helper starts it for a result with request code 768. The button sets RESULT_OK with an "action"
 * extra of "completion", then finishes without an exit animation.
 */
package com.weltevan.mic.ui.dialer.hints

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.weltevan.mic.R
import com.weltevan.mic.ui.BaseBlurringPopupActivity

class ResumeAssessmentTutorialActivity : BaseBlurringPopupActivity() {

    companion object {
        fun startActivity(fragment: Fragment) {
            fragment
                .startActivityForResult(
                    Intent((fragment.activity), ResumeAssessmentTutorialActivity::class.java),
                    768
                )
            fragment.activity?.overridePendingTransition(0, 0)
        }
    }

    override fun setContentView() {
        setContentView(R.layout.blurring_popup_tutorial)
    }

    override fun getTrackingScreenID(): String = "mic_resume_assessment_hint"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Deferred with post so updatePopLayout runs on a later turn of the message loop, after
        // the content view has been laid out.
        findViewById<RelativeLayout>(R.id.contentView)
            .apply { post { updatePopLayout() } }

        findViewById<Button>(R.id.gotItButton)
            .setOnClickListener {
                val resultIntent = Intent()
                // Only "completion" is ever sent from this popup, unlike the two-choice tutorials,
                // which can also send "skip".
                resultIntent.putExtra("action", "completion")
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
                overridePendingTransition(0, 0)
            }

    }

    override fun prefersStatusBarHidden(): Boolean = false

}
