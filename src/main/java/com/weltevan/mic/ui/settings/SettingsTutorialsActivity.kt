/*
 * Shows a list of tutorial entries and opens the matching screen when one is tapped. onCreate
 * inflates the layout and registers the activity itself as the click listener for six rows.
 * onClick then routes on the tapped view's id: four rows start settings activities through their
 * startActivity helpers, one opens the hearing assessment demo through the application's
 * hATInitializer, and one builds a CurvePresenter to show the tuning curve.
 */
package com.weltevan.mic.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.weltevan.mic.R
import com.weltevan.mic.ui.call.curve.CurvePresenter
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.curve.CurveMode

/**
 * Provides user a list of options to select from to show the appropriate tutorials.
 *
 * @see SettingDialingHelperActivity
 * @see R.layout.setting_tutorial_layout
 */
class SettingsTutorialsActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Launches this screen from any Context with a plain explicit intent that carries no
         * extras.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, SettingsTutorialsActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getTrackingScreenID(): String? =
        "mic_settings_tutorials_list"

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_tutorial_layout)

        // Buttons
        findViewById<RelativeLayout>(R.id.hearingAssessment).setOnClickListener(this)
        // Every row shares this activity as its listener, so a new row needs both a line here and
        // a matching branch in onClick.
        findViewById<RelativeLayout>(R.id.tuningCurve).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.diallingHelp).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.callInProgress).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.profiles).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.incomingCalls).setOnClickListener(this)
    }

    /**
     * An id with no branch falls through the when and does nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.hearingAssessment -> {
                ToolApplication.app.hATInitializer.openHearingAssessmentDemo(this)
            }
            R.id.tuningCurve -> {
                // A new presenter is built in REGULAR mode on each tap and is not kept in a field,
                // so nothing from one tap carries over to the next.
                val mic = CurvePresenter(null, CurveMode.REGULAR)
                mic.showCurve(this, false, true)
            }
            R.id.diallingHelp -> {
                SettingDialingHelperActivity.startActivity(this)
            }
            R.id.callInProgress -> {
                SettingCallActivity.startActivity(this)
            }
            R.id.profiles -> {
                SettingProfilesActivity.startActivity(this)
            }
            R.id.incomingCalls -> {
                SettingIncomingCallsActivity.startActivity(this)
            }
        }
    }
}
