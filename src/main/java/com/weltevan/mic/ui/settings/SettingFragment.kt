/*
 * Builds the settings list screen: each tappable row sends its click to this fragment, which opens
 * the matching settings activity, or for feedback passes a message body from the logging service
 * to the feedback helper. A long press on the gear icon opens advanced settings. Each resume
 * refreshes the user's name, email and build number, so values changed on other screens appear on
 * return.
 */
package com.weltevan.mic.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltevan.mic.R
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.profile.DspSettingsActivity
import com.weltevan.toolbox.BaseFragment
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.feedback.FeedbackUtils
import com.weltevan.toolbox.hpsclient.LoggingService
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.util.LongClickListener

class SettingFragment: BaseFragment(), View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.setting_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Six rows share one listener, this fragment, and onClick tells them apart by view id; a
        // row missing from setting_layout makes the !! throw here.
        view?.findViewById<RelativeLayout>(R.id.switchHearingResults)!!.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.yourHearingResults)!!.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.improveMyProfile)!!.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.tutorial)!!.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.account)!!.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.feedback)!!.setOnClickListener(this)
        // Long press on the gear icon opens the advanced settings
        LongClickListener(view!!.findViewById<View>(R.id.gearIcon), {
            SettingsAdvancedActivity.startActivity(context!!)
        })

        // Screen appearance is reported once per view creation, not on every resume.
        TrackingService.sharedInstance.trackScreenAppearance("mic_settings_list")
    }

    /**
     * Activity branches return early when the fragment has no context, so a late click does
     * nothing; the feedback branch uses the application instead of the fragment context.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.switchHearingResults) {
            if (context == null) { return }
            DspSettingsActivity.startActivity(context!!)

        } else if (view.id == R.id.yourHearingResults) {
            if (context == null) { return }
            SettingAssessmentsActivity.startActivity(context!!)

        } else if (view.id == R.id.improveMyProfile) {
            if (context == null) { return }
            SettingImproveProfileActivity.startActivity(context!!)
        } else if (view.id == R.id.tutorial) {
            if (context == null) { return }
            SettingsTutorialsActivity.startActivity(context!!)
        } else if (view.id == R.id.account) {
            if (context == null) { return }
            SettingsRegActivity.startActivity(context!!)
        } else if (view.id == R.id.feedback) {
            FeedbackUtils.feedback("Feedback", LoggingService.sharedInstance.getFeedbackMessageBody(ToolApplication.app))
        }
    }

    override fun onResume() {
        super.onResume()
        val user = UserService.authorizedUser
        // With no authorized user the name is blank; otherwise first and last name are joined by
        // one space, so "A" and "B" give "A B".
        view?.findViewById<TextView>(R.id.name)!!.text = if (user == null) "" else user.firstName + " " + user.lastName
        // Email falls back to the separately stored authorizedUserEmail when there is no user or
        // the user's email is null.
        view?.findViewById<TextView>(R.id.email)!!.text = user?.email ?: UserService.authorizedUserEmail
        val pInfo = activity!!.packageManager.getPackageInfo(activity!!.packageName, 0)
        view?.findViewById<TextView>(R.id.buildNumber)!!.text = getString(R.string.build_number, pInfo.versionCode.toString())
    }

    /**
     * Requires the host activity to be a MICTabBarActivity; any other host makes the cast throw.
     */
    fun onBackPressed() {
        (activity as MICTabBarActivity).superOnBackPressed()
    }
}
