/*
 * Shows a test-call tutorial popup for a fragment and returns which choice the user took. The
 * companion helper starts it for a result with request code 766. makeTestCall answers "completion"
 * and skipForNow answers "skip" in the "action" extra, both with RESULT_OK, and each then finishes
 * with no exit animation.
 */
package com.weltevan.mic.ui.dialer.hints

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.weltevan.mic.R
import com.weltevan.mic.ui.BaseBlurringPopupActivity

class TestCallTutorialActivity : BaseBlurringPopupActivity() {

    companion object {
        fun startActivity(fragment: Fragment) {
            fragment
                .startActivityForResult(
                    Intent((fragment.activity), TestCallTutorialActivity::class.java),
                    766
                )
            // Runs after startActivityForResult so the new activity's enter animation is
            // cancelled; the ?. call does nothing if the fragment is detached.
            fragment.activity?.overridePendingTransition(0, 0)
        }
    }

    override fun setContentView() {
        setContentView(R.layout.blurring_popup_test_call)
    }

    override fun getTrackingScreenID(): String = "mic_test_call_hint"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<RelativeLayout>(R.id.contentView)
            .apply { post { updatePopLayout() } }

        findViewById<Button>(R.id.makeTestCall)
            .setOnClickListener {
                val resultIntent = Intent()
                resultIntent.putExtra("action", "completion")
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
                overridePendingTransition(0, 0)
            }
        findViewById<TextView>(R.id.skipForNow)
            .setOnClickListener {
                val resultIntent = Intent()
                // Skipping still reports RESULT_OK, so the caller must read the "action" extra,
                // not the result code, to tell skip from completion.
                resultIntent.putExtra("action", "skip")
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
                overridePendingTransition(0, 0)
            }

    }

    override fun prefersStatusBarHidden(): Boolean = false


}
