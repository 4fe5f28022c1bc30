package com.weltevan.hatool.ui.assessment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.weltevan.hatool.R
import com.weltevan.hatool.ui.HatMeasurementBaseActivity
import com.weltevan.toolbox.util.FontUtils

class SkipTestConfirmationActivity : HatMeasurementBaseActivity() {

    companion object {
        /**
         * Held statically because a lambda cannot travel in an Intent. Only one callback is
         * pending at a time: a second startActivity call replaces the first, and onDestroy clears
         * it once this screen is finishing.
         */
        private var completion: (() -> Unit)? = null
        fun startActivity(context: Context, completion: (() -> Unit)) {
            SkipTestConfirmationActivity.completion = completion
            context.startActivity(Intent(context, SkipTestConfirmationActivity::class.java))
        }
    }

    // Activity lifecycle
    // ==================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.skip_test_confirmation_layout)

        findViewById<TextView>(R.id.tvText3).text =
            FontUtils.highlightStrings(R.string.hat_skip_test_3, arrayOf("algorithms", "hundreds of thousands"), R.font.apercu_medium, R.color.fill_color, this)

        // Runs the callback without finishing this screen. Nothing happens if the callback has
        // already been cleared.
        findViewById<Button>(R.id.next).setOnClickListener {
            completion?.invoke()
        }

        findViewById<Button>(R.id.backButton).setOnClickListener {
            finish()
        }
    }

    /**
     * Dropping the static reference once this screen is finishing keeps the callback from outliving
     * it, while a recreated instance still keeps it.
     */
    override fun onDestroy() {
        if (isFinishing) {
            completion = null
        }
        super.onDestroy()
    }


    // BaseActivity
    // ============

    override fun getTrackingScreenID(): String {
        return "hat_skip_test_confirmation"
    }

    override fun shouldShowPauseButton(): Boolean {
        return false
    }

    override fun shouldPreventBack(): Boolean {
        return false
    }

    override fun prefersStatusBarHidden(): Boolean {
        return true
    }

    override fun shouldLockVolume(): Boolean {
        return true
    }
}
