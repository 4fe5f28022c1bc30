/*
 * Shows a call reminder during post-subscription onboarding and reports completion through the
 * shared event bus. The companion startActivity launches the screen from the current activity, or
 * from the application when no activity is current. It then registers the given object on the bus
 * so that object receives the COMPLETION event posted when Next is tapped.
 */
package com.weltevan.mic.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import com.weltevan.mic.R
import com.weltevan.mic.bl.onboarding.PostSubscriptionOnboardingHelper
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider

class CallReminderActivity : BaseActivity() {

    override fun getTrackingScreenID(): String {
        return "post_subscription_call_reminder"
    }

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.call_reminder_layout)

        findViewById<Button>(R.id.next).setOnClickListener {
            BusProvider.getBus().post(PostSubscriptionOnboardingHelper.OnboardingPartnerCallReminder.COMPLETION)
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming the back key means the screen cannot be left without the Next tap that posts
        // completion.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        fun startActivity(any: Any) {
            (ToolApplication.app.currentActivity
                    ?: ToolApplication.app).apply {

                val intent = Intent(this, CallReminderActivity::class.java)
                addNewTaskFlagIfNeeded(this, intent)
                startActivity(intent)
                finishActivityIfNeeded(this)
                // Registration comes after launch but before the user can tap Next, so the
                // listener is on the bus when COMPLETION is posted.
                BusProvider.getBus().register(any)
            }
        }
    }
}
