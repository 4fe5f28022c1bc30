/*
 * The caller passes two display flags as intent extras, and a completion that is kept in the
 * companion. Every exit, including back, goes through finishWith, which takes the completion out
 * before calling it. A second tap, or a later screen, therefore cannot call an earlier caller
 * again.
 */
package com.weltevan.hatool.ui.assessment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.pause.PauseMenuHelper
import com.weltevan.hatool.ui.HatBaseActivity

/**
 * The pause menu: resume, subscribe (when offered), save and exit, and quit. The quit button
 * reads "Quit" when quitting needs no confirmation and "Skip hearing test" otherwise. The back
 * key resumes.
 */
class PauseMenuActivity : HatBaseActivity() {

    companion object {
        private const val SHOW_QUIT = "SHOW_QUIT"
        private const val SHOW_SUBSCRIPTION = "SHOW_SUBSCRIPTION"

        /**
         * Held statically because a lambda cannot travel in an Intent; it is used once.
         */
        private var completion: ((PauseMenuHelper.Result) -> Unit)? = null

        fun startActivity(activity: Activity, showQuit: Boolean, showSubscription: Boolean, completion: (PauseMenuHelper.Result) -> Unit) {
            // Opening a second menu before the first reports replaces the stored completion, so
            // only the newer caller is told.
            PauseMenuActivity.completion = completion
            val intent = Intent(activity, PauseMenuActivity::class.java)
            intent.putExtra(SHOW_QUIT, showQuit)
            intent.putExtra(SHOW_SUBSCRIPTION, showSubscription)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pause_menu_layout)

        // Missing extras default to a "Quit" label and a hidden Subscribe button.
        val showQuit = intent.getBooleanExtra(SHOW_QUIT, true)
        val showSubscription = intent.getBooleanExtra(SHOW_SUBSCRIPTION, false)

        // The label changes, but this button always reports QUIT.
        findViewById<Button>(R.id.quitButton).setText(if (showQuit) R.string.pause_menu_quit else R.string.pause_menu_skip)
        findViewById<Button>(R.id.subscribeButton).visibility = if (showSubscription) View.VISIBLE else View.GONE

        findViewById<Button>(R.id.resumeButton).setOnClickListener { finishWith(PauseMenuHelper.Result.RESUME) }
        findViewById<Button>(R.id.subscribeButton).setOnClickListener { finishWith(PauseMenuHelper.Result.SUBSCRIBE) }
        findViewById<Button>(R.id.saveAndExitButton).setOnClickListener { finishWith(PauseMenuHelper.Result.SAVE_AND_EXIT) }
        findViewById<Button>(R.id.quitButton).setOnClickListener { finishWith(PauseMenuHelper.Result.QUIT) }
    }

    private fun finishWith(result: PauseMenuHelper.Result) {
        // Read into a local and cleared before finish, so the callback runs once even if
        // finishWith is reached twice.
        val completion = PauseMenuActivity.completion
        PauseMenuActivity.completion = null
        finish()
        // The callback runs after finish was requested, so a caller that opens a new screen does
        // so while the menu is closing.
        completion?.invoke(result)
    }

    override fun onBackPressed() {
        finishWith(PauseMenuHelper.Result.RESUME)
    }

    // BaseActivity
    // ============

    override fun getTrackingScreenID(): String? {
        return "hat_pause_menu"
    }

    override fun shouldShowPauseButton(): Boolean {
        return false
    }

    override fun shouldPreventBack(): Boolean {
        return false
    }
}
