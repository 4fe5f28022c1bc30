/*
 * Shows a yes/no question and posts the answer as a HearingAidsHelper.HeadingAidsEvent on the
 * shared bus, then closes. The static startActivity launches the screen from the current activity,
 * or from the application when none is current, and registers the given object on the bus so it
 * can receive the answer. The back key is swallowed, so the screen ends only through one of the
 * two buttons.
 */
package com.weltevan.mic.ui.aids

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.weltevan.mic.R
import com.weltevan.mic.bl.HearingAidsHelper
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider

import kotlinx.android.synthetic.main.hearing_adi_layout.*

class HearingAidViewActivity : BaseActivity() {

    companion object {
        fun startActivity(any: Any) {
            // The application serves as the context when no activity is current.
            val context = (ToolApplication.app.currentActivity ?: ToolApplication.app)

            with (Intent(context, HearingAidViewActivity::class.java)) {
                BaseActivity.addNewTaskFlagIfNeeded(context, this)
                context.startActivity(this)
            }

            BaseActivity.finishActivityIfNeeded(context)

            // Registered right after launch; no answer can be posted until a button is pressed.
            BusProvider.bus.register(any)
        }
    }

    override fun getTrackingScreenID(): String? =
        "mic_hearing_aids"

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.hearing_adi_layout)

        // Each button posts exactly one event and then closes the screen.
        yesButton.setOnClickListener {
            BusProvider.bus.post(HearingAidsHelper.HeadingAidsEvent(true))
            finish()
        }

        noButton.setOnClickListener {
            BusProvider.bus.post(HearingAidsHelper.HeadingAidsEvent(false))
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is swallowed so that one of the buttons has to be chosen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }
}
