package com.weltevan.hatool.ui.hearing_concerns

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView
import com.weltevan.hatool.R
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.util.KeyboardUtil
import com.weltevan.toolbox.util.Logger

class HearingConcernsActivity : HatBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.hearing_concerns_layout)

        // Next and logout start disabled and dimmed to 0.3. enableControls restores them after the
        // first answer.
        findViewById<Button>(R.id.next).isEnabled = false
        findViewById<Button>(R.id.next).alpha = 0.3f
        findViewById<TextView>(R.id.tvLogout).isEnabled = false
        findViewById<TextView>(R.id.tvLogout).alpha = 0.3f

        findViewById<TextView>(R.id.questionYesButton).setOnClickListener {
            toggleAnswer(true)
        }
        findViewById<TextView>(R.id.questionNoButton).setOnClickListener {
            toggleAnswer(false)
        }

        findViewById<Button>(R.id.next).setOnClickListener {
            // The answer is stored before completion runs. completion may be null once onDestroy
            // has cleared it.
            trackAnswerClosure(hasHearingConcerns)
            completion?.invoke()
        }

        findViewById<TextView>(R.id.tvLogout).setOnClickListener {
            // The answer is stored before the confirmation dialog, so it is kept even if the user
            // picks No.
            trackAnswerClosure(hasHearingConcerns)
            AlertDialog.Builder(this).apply {
                setTitle("Logout")
                setMessage("Are you sure you want to logout?")
                setPositiveButton("Yes") { _, _ ->
                    ToolApplication.app.logout(this@HearingConcernsActivity)
                }
                setNegativeButton("No") { dialog, _ ->
                    dialog.dismiss()
                }
                show()
            }
        }

        KeyboardUtil.hideSoftKeyboard(this)
    }

    /**
     * Back is blocked here and in onKeyDown, so the screen is left only through Next or logout.
     */
    override fun shouldPreventBack() = true

    override fun getTrackingScreenID() = "hearing_concerns_screen"

    override fun shouldShowPauseButton(): Boolean = false

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Prevent from back action
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // completion lives in the companion object and would outlive this activity. Clearing it
        // releases the captured block once the activity is finishing, so a recreated instance keeps it.
        if (isFinishing) {
            completion = null
        }
        super.onDestroy()
    }

    /// PRIVATE METHODS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Return current answer as [Boolean] or `null` if question was not
     * answered.
     */
    private val hasHearingConcerns: Boolean?
        get() {
            // This gives true or false once either button is selected, and null when neither is.
            return when {
                (findViewById<TextView>(R.id.questionYesButton).isSelected
                        || findViewById<TextView>(R.id.questionNoButton).isSelected) -> {
                    findViewById<TextView>(R.id.questionYesButton).isSelected
                }
                else -> null
            }
        }

    /**
     * Stores the current answer in the authorized user's meta info.
     */
    private fun trackAnswerClosure(answer: Boolean?) {
        // A null answer means nothing was selected. It is logged and nothing is stored.
        if (answer == null) {
            Logger.e(TAG, "Error: failed to get `Hearing Concerns` question answer!")
            return
        }

        UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.HAS_HEARING_CONCERNS,
                                                 answer)
    }

    /**
     * Selecting one button deselects the other, so after the first tap exactly one is selected.
     */
    private fun toggleAnswer(newValue: Boolean) {
        findViewById<TextView>(R.id.questionYesButton).isSelected = newValue
        findViewById<TextView>(R.id.questionNoButton).isSelected = !newValue
        enableControls()
    }

    private fun enableControls() {
        findViewById<Button>(R.id.next).isEnabled = true
        findViewById<Button>(R.id.next).alpha = 1f
        findViewById<TextView>(R.id.tvLogout).isEnabled = true
        findViewById<TextView>(R.id.tvLogout).alpha = 1f
    }

    companion object {

        const val TAG = "HearingConcernsActivity"

        // Invoked when the user continues from the question screen.
        private var completion: (() -> Unit)? = null

        /**
         * Launches HearingConcernsActivity, adding the new task flag if needed.
         *
         * @param context  Source context from which it will be called.
         * @param completion Block which will be called when Hearing Concerns activity is done.
         */
        fun startActivity(context: Context, completion: () -> Unit) {
            // The block is held in a static field rather than the Intent. A second call replaces
            // any earlier block.
            this.completion = completion

            val intent = Intent(context, HearingConcernsActivity::class.java)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)

            // The fade transition can only be applied when the caller is an Activity.
            if (context is Activity) {
                context.overridePendingTransition(android.R.anim.fade_in,
                                                  android.R.anim.fade_out)
            }
        }
    }
}
