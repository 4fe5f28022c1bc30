/*
 * Shows a screen whose button restarts the hearing assessment, and closes itself once the
 * assessment reports that it resumed or restarted. It registers on the bus in onCreate and
 * unregisters in onDestroy, so it only hears AssessmentEvent while it exists. The button only asks
 * HearingAssessmentDirector to restart and leaves closing the screen to the event.
 */
package com.weltevan.hatool.ui.refinement.hayes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.event.AssessmentEvent
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

class HayesRefinementRestartActivity: HatBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BusProvider.getBus().register(this)
        setContentView(R.layout.export_assessment_layout)
        findViewById<Button>(R.id.goAssessment).setOnClickListener {
            HearingAssessmentDirector.sharedInstance.restartHearingAssessment()
        }
    }

    override fun onDestroy() {
        BusProvider.getBus().unregister(this)
        super.onDestroy()
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldShowPauseButton(): Boolean {
        return false
    }

    override fun getTrackingScreenID(): String {
        return "hat_refinement_v3_restart_hat"
    }

    @Subscribe
    fun onReceiveAssessmentEvent(event: AssessmentEvent) {
        when (event) {
            // Both events end this screen; any other value is only logged and the screen stays
            // open.
            AssessmentEvent.AssessmentResumed, AssessmentEvent.AssessmentRestarted -> finish()
            else -> Logger.d("HatBaseActivity", "Unknown AssessmentEvent $event")
        }
    }
    companion object {
        /**
         * A null context falls back to the application context before the intent is built.
         */
        fun startActivity(currentContext: Context?) {
            var context = currentContext
            if (context == null) {
                context = ToolApplication.app
            }
            Intent(context, HayesRefinementRestartActivity::class.java).apply {
                BaseActivity.addNewTaskFlagIfNeeded(context, this)
                context.startActivity(this)
                BaseActivity.finishActivityIfNeeded(context)
            }
        }

    }
}
