/*
 * Shows a change-password screen and acts as its presenter. It reads three password fields, checks
 * them locally and passes valid values to a listener. Keyboard actions move focus from the current
 * password to the new one, then to the confirmation. The done action or the done button starts
 * validation. Toolbar navigation hides the keyboard and reports a back press. setListener must run
 * before any of these actions fire, because reading an unset lateinit listener throws.
 */
package com.weltevan.streaming.modules.settings.account_settings.change_password

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.common.AlertPresentable
import com.weltevan.streaming.modules.common.TrackablePresentable
import com.weltevan.toolbox.util.KeyboardUtil
import com.weltevan.toolbox.util.ValidationHelper

class ChangePasswordView : LinearLayout,
        ChangePasswordInteractor.ChangePasswordPresenter,
        TrackablePresentable,
        AlertPresentable
{
    /*  Properties */
    private lateinit var listener: ChangePasswordInteractor.ChangePasswordPresenterListener

    /*  Initialization */
    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)
    // Handlers are attached here because child views only exist for findViewById once inflation
    // has finished.
    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<EditText>(R.id.currentPassword).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_NULL, EditorInfo.IME_ACTION_NEXT -> findViewById<EditText>(R.id.newPassword).requestFocus().let { findViewById<EditText>(R.id.newPassword).findFocus() }
            }
            // Returning false leaves the event unconsumed, so the editor's default handling still
            // runs after the focus change.
            false
        }

        findViewById<EditText>(R.id.newPassword).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_NULL, EditorInfo.IME_ACTION_NEXT -> findViewById<EditText>(R.id.confirmPassword).requestFocus()
            }
            false
        }

        findViewById<EditText>(R.id.confirmPassword).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // IME_NULL is the action id a hardware Enter key reports, so Enter submits as well
                // as the soft keyboard's Done.
                EditorInfo.IME_NULL, EditorInfo.IME_ACTION_DONE -> validateAndUpdatePassword()
            }
            false
        }

        findViewById<Button>(R.id.doneButton).setOnClickListener { validateAndUpdatePassword() }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            KeyboardUtil.hideSoftKeyboard(context)
            listener.backButtonPressed()
        }
    }

    /*  Internal Methods */
    private fun validateFields(currentPassword: String, newPassword: String, confirmPassword: String): Boolean {
        // Checks stop at the first failure, so only one alert is shown: empty fields, then the
        // ValidationHelper rule on both new values, then equality.
        if (currentPassword.isEmpty() || newPassword.isEmpty() || confirmPassword.isEmpty()) {
            showAlert("Please enter your password")
            return false
        }
        if (!ValidationHelper.validatePassword(newPassword) || !ValidationHelper.validatePassword(confirmPassword)) {
            showAlert("Password should be at least 5 characters long")
            return false
        }
        if (newPassword != confirmPassword) {
            showAlert("Passwords should match")
            return false
        }
        return true
    }

    private fun validateAndUpdatePassword() {
        // Trimming means a field holding only spaces becomes empty and fails the empty check; the
        // listener receives these trimmed values, not the raw text.
        val oldPassword = findViewById<EditText>(R.id.currentPassword).text.toString().trim()
        val newPassword = findViewById<EditText>(R.id.newPassword).text.toString().trim()
        val confirmPassword = findViewById<EditText>(R.id.confirmPassword).text.toString().trim()

        if (validateFields(oldPassword, newPassword, confirmPassword)) {
            listener.changePassword(oldPassword, newPassword, confirmPassword)
            // The keyboard is hidden only after a valid submission; any failed check leaves it
            // open for correction.
            KeyboardUtil.hideSoftKeyboard(context)
        }
    }

    /*  Change Password Presenter Implementation */
    override fun setListener(listener: ChangePasswordInteractor.ChangePasswordPresenterListener) {
        this.listener = listener
    }

    /*  Trackable Implementation */
    override val trackingScreenId: String get() = "ms_settings_change_password"
}
