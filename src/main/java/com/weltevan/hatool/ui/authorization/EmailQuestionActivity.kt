/*
 * Shows an email address and asks the user a yes-or-no question about it, then reports the answer
 * as an EmailQuestionEvent on the shared bus. The address travels only as the EMAIL intent extra,
 * which startActivity sets. onCreate reads that extra into the text view and wires both buttons to
 * onClick. onClick posts YES or NO and nothing else. The screen answers true to shouldPreventBack
 * and false to shouldShowPauseButton.
 */
package com.weltevan.hatool.ui.authorization

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.authorization.AuthorizationHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider

class EmailQuestionActivity : HatBaseActivity(), View.OnClickListener {

    companion object {
        const val EMAIL = "email"
        fun startActivity(email: String) {
            // The current activity is preferred, and the application is used when none is set.
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
            // context, so this helper runs before startActivity.
            val context: Context = ToolApplication.app.currentActivity ?: ToolApplication.app
            val intent = Intent(context, EmailQuestionActivity::class.java).apply {
                putExtra(EMAIL, email)
            }
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_email_question)
        // The cast means R.id.mailLogo must be an ImageView in layout_email_question, or this
        // throws.
        Glide.with(this).load(R.drawable.mail_logo).into(findViewById<View>(R.id.mailLogo) as ImageView)
        // The address comes from the saved state when it holds one, else from the intent.
        // A null address shows as empty text.
        val email = savedInstanceState?.getString(EMAIL) ?: intent.getStringExtra(EMAIL)
        findViewById<TextView>(R.id.emailText).apply {
            text = email
        }
        findViewById<Button>(R.id.actionYes).apply {
            setOnClickListener(this@EmailQuestionActivity)
        }
        findViewById<Button>(R.id.actionNo).apply {
            setOnClickListener(this@EmailQuestionActivity)
        }
    }

    override fun getTrackingScreenID(): String? {
        return "registration_email"
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldShowPauseButton(): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        // A null view or any other id matches no branch, so nothing is posted. Posting does not
        // finish the activity.
        when (v?.id) {
            R.id.actionYes -> {
                BusProvider.bus.post(AuthorizationHelper.EmailQuestionEvent.YES)
            }
            R.id.actionNo -> {
                BusProvider.bus.post(AuthorizationHelper.EmailQuestionEvent.NO)
            }
        }
    }
}
