/*
 * Shows a greeting-recording tutorial popup for a fragment and reports which of its two choices
 * the user made. The companion helper starts it for a result with request code 767, so the answer
 * comes back to that fragment's onActivityResult. Each button sets RESULT_OK with an "action"
 * extra of "completion" or "skip", then finishes without an exit animation.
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

class RecordGreetingTutorialActivity : BaseBlurringPopupActivity() {

    companion object {
        fun startActivity(fragment: Fragment) {
            fragment
                .startActivityForResult(
                    Intent((fragment.activity), RecordGreetingTutorialActivity::class.java),
                    767
                )
            // Skips turning off the transition when the fragment is not attached to an activity.
            fragment.activity?.overridePendingTransition(0, 0)
        }
    }

    override fun setContentView() {
        setContentView(R.layout.blurring_popup_record_voicemail)
    }

    override fun getTrackingScreenID(): String = "record_greeting_hint"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Posted so the popup layout update runs after the content view has been attached and laid
        // out.
        findViewById<RelativeLayout>(R.id.contentView)
            .apply { post { updatePopLayout() } }

        findViewById<Button>(R.id.recordGreeting)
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
                resultIntent.putExtra("action", "skip")
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
                overridePendingTransition(0, 0)
            }

    }

    override fun prefersStatusBarHidden(): Boolean = false


}
