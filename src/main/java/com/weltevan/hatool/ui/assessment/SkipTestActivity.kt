/*
 * The caller's completion is kept in the companion until the screen is destroyed for good. Unlike
 * the take-test path, skipping leaves both the screen and the callback in place. If the user comes
 * back and presses skip again, it is called again.
 */
package com.weltevan.hatool.ui.assessment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import com.weltevan.hatool.R
import com.weltevan.hatool.ui.HatMeasurementBaseActivity
import com.weltevan.toolbox.BaseActivity

/**
 * Offers to skip the hearing test. Taking the test reports false and closes the screen; skipping
 * reports true and leaves the screen in place behind the confirmation that follows.
 */
class SkipTestActivity : HatMeasurementBaseActivity() {

    companion object {
        /**
         * Held statically because a lambda cannot travel in an Intent; onDestroy clears it.
         */
        private var completion: ((Boolean) -> Unit)? = null

        fun startActivity(context: Context, completion: (Boolean) -> Unit) {
            SkipTestActivity.completion = completion
            val intent = Intent(context, SkipTestActivity::class.java)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
        }
    }

    // Activity lifecycle
    // ==================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.skip_test_layout)

        findViewById<Button>(R.id.takeTestButton).setOnClickListener {
            // A local copy is taken because finish leads on to onDestroy, which clears the stored
            // callback.
            val completion = SkipTestActivity.completion
            finish()
            completion?.invoke(false)
        }

        findViewById<Button>(R.id.skipTestButton).setOnClickListener {
            // The stored completion is read on each press, so every press reports true.
            completion?.invoke(true)
        }
    }

    override fun onDestroy() {
        // isFinishing is false when the system recreates the activity, for example on rotation, so
        // the callback survives that.
        if (isFinishing) {
            completion = null
        }
        super.onDestroy()
    }

    // BaseActivity
    // ============

    override fun getTrackingScreenID(): String? {
        return "hat_skip_test"
    }

    override fun shouldShowPauseButton(): Boolean {
        return false
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldLockVolume(): Boolean {
        return false
    }
}
