/*
 * Settings screen for a signed-in user. It connects each settings row to a screen or flow, saves
 * edited first and last names when the keyboard action fires, and stores the start-from-streaming
 * switch as soon as it changes. onCreate attaches the listeners once. updateFields reads the user
 * from UserService again on every onStart, after a call-forwarding flow that ends without error,
 * and after a successful Facebook link, so which rows are visible follows the current account
 * state. Facebook linking shows a wait indicator until UserService's completion runs, and
 * onActivityResult passes any result that carries data on to UserService.
 */
package com.weltevan.mic.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.weltevan.mic.R
import com.weltevan.mic.bl.callForwarding.CallForwardingHelper
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.bl.verification.PhoneNumberVerificationHelper
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.configuration.FeatureFlag
import com.weltevan.toolbox.hpsclient.UserServiceErrorType
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.util.FontUtils
import com.weltevan.toolbox.util.FormattingService
import com.weltevan.toolbox.util.Logger

/**
 * Acts as the single click listener for every row registered in onCreate, and onClick dispatches
 * on the view id.
 */
class SettingsRegActivity : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "SettingsRegActivity"

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SettingsRegActivity::class.java))
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.changePassword -> {
                SettingPasswordActivity.startActivity(this)
            }
            R.id.phoneNumberLayout -> {
                // The completion only logs, so the phone row is refreshed the next time onStart
                // runs rather than here.
                PhoneNumberVerificationHelper.showVerificationFlow(this, completion = {
                    Logger.d(TAG, "PhoneNumber Verify done...")
                })
            }
            R.id.subscriptionLayout -> {
                SettingSubscriptionActivity.startActivity(this)
            }
            R.id.connectFacebook -> {
                linkWithFacebook()
            }
            R.id.callForwardingView -> {
                // Fields are refreshed only when the flow reports no error, so the call-forwarding
                // row stays as it was after a failure.
                CallForwardingHelper.showCallForwardingFlow(this, { error ->
                    if(error == null) {
                        updateFields()
                    }
                })
            }
            R.id.tellAboutYourselfView -> {
                TellAboutYourselfActivity.startActivity(this)
            }
            R.id.logoutView -> {
                // Dialing state is cleaned before the app-level logout runs.
                DialingHelper.clean()
                ToolApplication.app.logout()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.setting_reg_layout)

        findViewById<TextView>(R.id.changePassword).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.phoneNumberLayout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.subscriptionLayout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.connectFacebook).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.tellAboutYourselfView).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.callForwardingView).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.logoutView).setOnClickListener(this)
        // Uses the same screen id that getTrackingScreenID returns.
        TrackingService.sharedInstance.trackScreenAppearance("mic_settings_registration")

        // Used as the owner of the validation alerts in the two name editor listeners below.
        val activity = this

        findViewById<EditText>(R.id.firstName).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
                // Trimming makes whitespace-only input count as empty, so "  " becomes "" and
                // shows the error instead of being saved.
                val newFirstName = findViewById<EditText>(R.id.firstName).text.toString().trim()
                if (!TextUtils.isEmpty(newFirstName)) {
                    UserService.changeFirstName(newFirstName)
                } else {
                    ToolApplication.app.alert(activity, "Error", "Please enter your first name")
                }
                // Returning true consumes the action in both branches, so the editor's default
                // handling, such as closing the keyboard on DONE, does not run.
                return@OnEditorActionListener true
            }
            false
        })

        findViewById<EditText>(R.id.lastName).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
                val newLastName = findViewById<EditText>(R.id.lastName).text.toString().trim()
                if (!TextUtils.isEmpty(newLastName)) {
                    UserService.changeLastName(newLastName)
                } else {
                    ToolApplication.app.alert(activity, "Error", "Please enter your last name")
                }
                return@OnEditorActionListener true
            }
            false
        })

        val switch = findViewById<Switch>(R.id.switchStartFrom)
        // The saved value is applied before the listener is attached, so loading it does not
        // trigger a save.
        switch.isChecked = SettingsService.AppConfiguration.StartFromStreaming.isEnabled()
        // Each toggle is written at once under the StartFromStreaming key.
        switch.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            SettingsService.sharedInstance.saveSettingsBoolValue(isChecked, SettingsService.AppConfiguration.StartFromStreaming.value)
        })
    }

    override fun onStart() {
        super.onStart()

        // Refreshing here picks up changes made in screens opened from this one, such as the
        // profile or subscription screens, once the user comes back.
        updateFields()
    }

    /**
     * Public so flow callbacks can call it. With no authorized user, the email and name fields are
     * set to null and appear empty, and any unsaved edits in the name fields are overwritten.
     */
    fun updateFields() {
        val authorisedUser = UserService.authorizedUser
        val email = findViewById<AppCompatTextView>(R.id.email)
        email.text = authorisedUser?.email

        val firstName = findViewById<EditText>(R.id.firstName)

        firstName.setText(authorisedUser?.firstName)

        val lastName = findViewById<EditText>(R.id.lastName)
        lastName.setText(authorisedUser?.lastName)

        val userPhone = UserService.authorizedUserPhone
        // A null or empty phone hides both the number and the verified marker. The marker shows
        // only when a number exists and is verified.
        if(!userPhone.isNullOrEmpty()) {
            val phoneNumberView = findViewById<TextView>(R.id.phoneNumberView)
            phoneNumberView.visibility = View.VISIBLE
            findViewById<TextView>(R.id.phoneNumberView)?.text = FormattingService.format(userPhone)
            findViewById<TextView>(R.id.verifyView)?.visibility = if(UserService.isPhoneNumberVerified) View.VISIBLE else View.GONE
        } else {
            val phoneNumberView = findViewById<TextView>(R.id.phoneNumberView)
            phoneNumberView.visibility = View.GONE
            findViewById<TextView>(R.id.verifyView)?.visibility = View.GONE
        }
        // The phone row stays visible whether or not a number exists, so the user can always start
        // verification.
        findViewById<RelativeLayout>(R.id.phoneNumberLayout)?.visibility = View.VISIBLE

        Logger.d(TAG, "carrierName..." + CallForwardingHelper.carrierName)
        // The row needs both the feature flag and a known carrier. A null carrierName hides it
        // even when the flag is on.
        if(FeatureFlag.CALL_FORWARDING.isEnabled() && CallForwardingHelper.carrierName != null) {
            findViewById<RelativeLayout>(R.id.callForwardingView)?.visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.callForwardingView)?.visibility = View.GONE
        }

        // Until the profile details are complete, the entry is marked with a highlighted asterisk
        if(UserService.autorizedUserMetaInfoValue(UserService.UserMetaInfoName.WEARING_HEARING_AID) != null
                && UserService.autorizedUserMetaInfoValue(UserService.UserMetaInfoName.AGE) != null
                    && UserService.autorizedUserMetaInfoValue(UserService.UserMetaInfoName.GENDER) != null ) {
            findViewById<TextView>(R.id.tellAboutYourselfTitleView)?.text = getString(R.string.mic_tell_about_yourself)
        } else {
            // The same "*"-prefixed title is passed both as the span and as the search text, so
            // the "*" at the start gets the bold coral style.
            findViewById<TextView>(R.id.tellAboutYourselfTitleView)?.text = FontUtils.highlightStrings(SpannableString("*" + getString(R.string.mic_tell_about_yourself)), "*" + getString(R.string.mic_tell_about_yourself), arrayOf("*"), R.font.apercu_bold, R.color.coral, ToolApplication.app)
        }

        val user = UserService.authorizedUser
        // The connect row shows whenever no facebookId is known, including when there is no
        // authorized user.
        if(user?.facebookId == null) {
            findViewById<RelativeLayout>(R.id.connectFacebook).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.connectFacebook).visibility = View.GONE
        }

    }

    /**
     * The wait indicator is ended first in the completion. On success, the fields are refreshed
     * only after the alert is dismissed, which then hides the connect row.
     */
    private fun linkWithFacebook() {
        val app = ToolApplication.app
        app.startWait(this)
        UserService.linkToFacebook(this, completion = {isSuccess, error ->
            app.endWait()
            if(isSuccess) {
                app.alert(this, "Success", "Your account has been linked successfully.", "OK", { dialog, which ->
                    dialog.dismiss()
                    updateFields()
                })
            } else {
                if(error != null) {
                    when(error.type) {
                        // A cancellation by the user ends silently with no alert.
                        UserServiceErrorType.USER_CANCELLED -> {

                        }
                        else -> {
                            // Every other error type, UNKNOWN included, shows error.errorMessage
                            // in an alert. A failure with a null error shows nothing.
                            if(error.type == UserServiceErrorType.UNKNOWN) {
                                app.alert(this, "Error", error.errorMessage, "OK", { dialog, which -> dialog.dismiss() })
                            } else {
                                app.alert(this, "Error", error.errorMessage, "OK", { dialog, which -> dialog.dismiss() })
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result without data is not forwarded, so UserService never receives a null intent.
        if(data != null) {
            UserService.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getTrackingScreenID(): String {
        return "mic_settings_registration"
    }

    /**
     * False keeps the status bar visible on this screen.
     */
    override fun prefersStatusBarHidden(): Boolean {
        return false
    }
}
