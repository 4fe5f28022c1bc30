/*
 * Lets a user change their password from a settings screen. Two triggers run
 * updateCurrentPassword: the header's skip button, relabelled "done", and the keyboard action on
 * the confirmation field. updateCurrentPassword first checks the three fields locally through
 * validateFields. If they pass, it shows a wait indicator and calls
 * UserService.changeCurrentPassword. The callback ends the wait and shows either the service's
 * error message or a success alert whose OK button finishes the hosting activity.
 */
package com.weltevan.mic.ui.settings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.weltevan.mic.R
import com.weltevan.toolbox.BaseFragment
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.util.ValidationHelper
import com.weltevan.toolbox.widget.Header
import kotlinx.android.synthetic.main.setting_password_layout.*

class SettingsPasswordFragment: BaseFragment(), Header.OnHeaderClickListener {
    // Closes the whole hosting activity rather than just this fragment; if the fragment is
    // detached, activity is null and nothing happens.
    override fun onBack() {
        activity?.finish()
    }

    override fun onSkip() {
        updateCurrentPassword()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.setting_password_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        headerView.setSkipText(getString(R.string.done))
        headerView.showSkipButton(true)
        headerView.setOnHeaderClickListener(this)

        setEnterEvents()
    }

    // Chains keyboard focus from current to new to confirmation field, and submits from the last
    // one. IME_NULL covers a hardware Enter key. Each listener returns false, so the keyboard's
    // default handling still runs after the focus change or submit.
    private fun setEnterEvents() {
        currentPasswordView.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_NEXT) {
                newPasswordView.requestFocus()
                newPasswordView.findFocus()
            }
            false
        }

        newPasswordView.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_NEXT) {
                confirmationView.requestFocus()
            }
            false
        }

        confirmationView.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                updateCurrentPassword()
            }
            false
        }
    }

    // Checks stop at the first failure and show exactly one alert. The order is: any empty field,
    // current password mismatch, ValidationHelper rejecting either new entry, then the two new
    // entries differing. All values are trimmed first, so " abc " is compared as "abc".
    private fun validateFields(): Boolean {
        val currentPassword = currentPasswordView.text.toString().trim()
        val newPassword = newPasswordView.text.toString().trim()
        val fields = arrayListOf(currentPassword, newPassword, confirmationView.text.toString().trim())
        val appctx = ToolApplication.app

        if (TextUtils.isEmpty(fields[0]) || TextUtils.isEmpty(fields[1]) || TextUtils.isEmpty(fields[2])) {
            appctx.alert(context, "Error", "Please enter your password")
            return false
        }

        // Compared locally against the password UserService holds for the signed-in user, before
        // any network call.
        if (currentPassword != UserService.authorizedUserPassword) {
            appctx.alert(context, "Error", "Current password is incorrect")
            return false
        }

        if (!ValidationHelper.validatePassword(newPassword) || !ValidationHelper.validatePassword(fields[2])) {
            appctx.alert(context, "Error", "Password should be at least 5 characters long")
            return false
        }

        if (newPassword != fields[2]) {
            appctx.alert(context, "Error", "Passwords should match")
            return false
        }

        return true
    }

    private fun updateCurrentPassword() {
        if (!validateFields()) {
            return
        }

        val appctx = ToolApplication.app
        appctx.startWait(activity)
        // Read and trimmed the same way as in validateFields, so the values sent are the ones just
        // checked.
        val currentPassword = currentPasswordView.text.toString().trim()
        val newPassword = newPasswordView.text.toString().trim()

        // A null error in the callback means the change succeeded.
        UserService.changeCurrentPassword(currentPassword, newPassword) { error ->
            appctx.endWait()
            if (error != null) {
                appctx.alertError(context, error.errorMessage)
            } else {
                appctx.alert(context, "Success", "Your password has been changed", "OK") { d, i ->
                    d.dismiss()
                    onBack()
                }
            }
        }
    }
}
