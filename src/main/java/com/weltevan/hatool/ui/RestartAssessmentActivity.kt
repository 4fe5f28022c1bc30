/*
 * Screen offering to resume or restart an interrupted hearing assessment. Each button drives the
 * assessment director, posts the matching event on the shared bus, then closes the screen. Resume
 * falls back to a full restart when the director holds no mode, so listeners then receive
 * AssessmentRestarted rather than AssessmentResumed.
 */
package com.weltevan.hatool.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.event.AssessmentEvent
import com.weltevan.toolbox.util.BusProvider

class RestartAssessmentActivity : HatBaseActivity(), View.OnClickListener {

    override fun getTrackingScreenID() = "resume_assessment_screen"

    override fun shouldShowPauseButton() = false

    override fun shouldPreventBack() = false

    override fun prefersStatusBarHidden(): Boolean = true

    override fun onClick(view: View) {
        when (view.id) {
            R.id.resumeAssessment -> actionResume()
            R.id.newAssessment -> actionRestart()
        }
    }

    private fun actionResume() {
        with(HearingAssessmentDirector.sharedInstance) {
            // Copies the director's mode into a local so the null check smart-casts it for the
            // call below.
            val mode = mode
            if (mode != null) {
                startHearingAssessment(mode)
                BusProvider.bus.post(AssessmentEvent.AssessmentResumed)
            } else {
                // failed to resume, start over
                restartHearingAssessment()
                BusProvider.bus.post(AssessmentEvent.AssessmentRestarted)
            }
        }
        // Runs after either branch, so this screen closes after a resume attempt whichever path
        // was taken.
        finish()
    }

    private fun actionRestart() {
        val director = HearingAssessmentDirector.sharedInstance
        director.restartHearingAssessment()
        BusProvider.bus.post(AssessmentEvent.AssessmentRestarted)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.restart_assessment_layout)
        val resumeAssessment = findViewById<Button>(R.id.resumeAssessment)
        resumeAssessment.setOnClickListener(this)
        val newAssessment = findViewById<Button>(R.id.newAssessment)
        newAssessment.setOnClickListener(this)
    }

    companion object {
        /**
         * Launches this screen from another activity, then lets the base class decide whether the
         * caller should be finished.
         */
        fun startActivity(activity: Activity) {
            activity.startActivity(
                Intent(
                    activity,
                    RestartAssessmentActivity::class.java
                )
            )
            BaseActivity.finishActivityIfNeeded(activity)
        }
    }
}
