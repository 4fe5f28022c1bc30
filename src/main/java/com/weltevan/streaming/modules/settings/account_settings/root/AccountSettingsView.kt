/*
 * Account settings screen as a LinearLayout that sends user actions to a presenter listener and
 * mirrors a view model onto its widgets. onFinishInflate wires the name fields, the switch, the
 * rows and links, the scroll view and the toolbar to listener calls. setViewModel stores the model
 * and subscribes each of its streams to one widget, keeping the subscriptions in a
 * CompositeDisposable. Both listener and viewModel are lateinit, so setListener must run before
 * any widget callback fires, and setViewModel must run before any widget shows model data.
 */
package com.weltevan.streaming.modules.settings.account_settings.root

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import com.weltevan.streaming.R
import com.weltevan.streaming.modules.common.TrackablePresentable
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.FontUtils
import com.weltevan.toolbox.util.KeyboardUtil

import io.reactivex.disposables.CompositeDisposable

class AccountSettingsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), AccountSettingsInteractor.AccountSettingsPresenter, TrackablePresentable {

    private lateinit var viewModel: AccountSettingsViewModel
    private lateinit var listener: AccountSettingsInteractor.AccountSettingsPresenterListener

    private val compositeDisposable = CompositeDisposable()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Enter (IME_NULL) or Done commits the first name; any other editor action returns false
        // so the default handling still runs. A value that trims to empty, such as "  ", shows an
        // alert instead of reaching the listener. Only Done also hides the keyboard and moves
        // focus to the scroll view, taking it off the field.
        findViewById<EditText>(R.id.firstName).setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_NULL && actionId != EditorInfo.IME_ACTION_DONE) {
                return@setOnEditorActionListener false
            }
            val text = findViewById<EditText>(R.id.firstName).text.toString().trim()
            if (!TextUtils.isEmpty(text)) {
                listener.changeFirstName(text)
            } else {
                ToolApplication.app.alert(context, "Error", "Please enter your first name")
            }
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtil.hideSoftKeyboard(context)
                findViewById<ScrollView>(R.id.scrollView).requestFocus()
            }
            return@setOnEditorActionListener true
        }
        // Same rules as the first-name field, with the trimmed text going to changeLastName.
        findViewById<EditText>(R.id.lastName).setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_NULL && actionId != EditorInfo.IME_ACTION_DONE) {
                return@setOnEditorActionListener false
            }
            val text = findViewById<EditText>(R.id.lastName).text.toString().trim()
            if (!TextUtils.isEmpty(text)) {
                listener.changeLastName(text)
            } else {
                ToolApplication.app.alert(context, "Error", "Please enter your last name")
            }
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtil.hideSoftKeyboard(context)
                findViewById<ScrollView>(R.id.scrollView).requestFocus()
            }
            return@setOnEditorActionListener true
        }
        // Fires on user toggles and also when the binding in createUiBindings sets isChecked to a
        // different value, so model updates are passed back through changeStartWithStreaming.
        findViewById<Switch>(R.id.switchStartFrom).setOnCheckedChangeListener { _, isChecked ->
            listener.changeStartWithStreaming(isChecked)
        }
        // Each row or link opens one AccountSettingsItem through the listener; Facebook linking
        // and logout have their own listener calls.
        findViewById<RelativeLayout>(R.id.changePassword).setOnClickListener { listener.openSubitem(AccountSettingsItem.Password) }
        findViewById<RelativeLayout>(R.id.subscription).setOnClickListener { listener.openSubitem(AccountSettingsItem.Subscription) }
        findViewById<RelativeLayout>(R.id.tellAboutYourself).setOnClickListener { listener.openSubitem(AccountSettingsItem.TellAboutYourself) }
        findViewById<TextView>(R.id.termsOfService).setOnClickListener { listener.openSubitem(AccountSettingsItem.TermsOfService) }
        findViewById<TextView>(R.id.privacyPolicy).setOnClickListener { listener.openSubitem(AccountSettingsItem.PrivacyPolicy) }
        findViewById<RelativeLayout>(R.id.connectFacebook).setOnClickListener { listener.linkWithFacebook() }
        findViewById<RelativeLayout>(R.id.logout).setOnClickListener { listener.logout() }
        // Any drag event on the scroll view hides the keyboard and is reported as consumed.
        findViewById<ScrollView>(R.id.scrollView).setOnDragListener { _, _ ->
            KeyboardUtil.hideSoftKeyboard(context)
            return@setOnDragListener true
        }
        // The keyboard is hidden first, then the back press goes to the listener.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            KeyboardUtil.hideSoftKeyboard(context)
            listener.backButtonPressed()
        }
    }

    /**
     * Each stream writes straight into one widget, so a value the model emits on subscribe fills
     * the screen at once. setText on the name fields replaces whatever the user has typed but not
     * yet committed.
     */
    private fun createUiBindings() {
        compositeDisposable.addAll(
                viewModel.email()
                        .subscribe { value -> findViewById<AppCompatTextView>(R.id.email).text = value },
                viewModel.firstName()
                        .subscribe { value -> findViewById<EditText>(R.id.firstName).setText(value) },
                viewModel.lastName()
                        .subscribe { value -> findViewById<EditText>(R.id.lastName).setText(value) },
                viewModel.tellAboutYourselfIsAnswered()
                        .subscribe { value -> updateTellAboutYourselfIsAnswered(value) },
                viewModel.startWithStreaming()
                        .subscribe { value -> findViewById<Switch>(R.id.switchStartFrom).isChecked = value },
                viewModel.linkedWithFacebook()
                        .subscribe { value ->
                            findViewById<RelativeLayout>(R.id.connectFacebook).visibility = if (value) View.GONE else View.VISIBLE
                            // The divider's visibility is the inverse of the connect row's: when
                            // linked, the row is GONE and the divider is VISIBLE.
                            findViewById<View>(R.id.facebookDivider).visibility = if(value) View.VISIBLE else View.GONE
                        }
        )
    }

    /**
     * Builds the title from the string resource on each call; answered shows the plain title.
     */
    private fun updateTellAboutYourselfIsAnswered(answered: Boolean) {
        if (answered) {
            findViewById<TextView>(R.id.tellAboutYourselfTitleView).text = this.context.getString(R.string.ms_acc_settings_tell_about_yourself)
        } else {
            // Prefix the title with a highlighted asterisk while the question is unanswered
            findViewById<TextView>(R.id.tellAboutYourselfTitleView).text = FontUtils.highlightStrings(
                    SpannableString("*" + context.getString(R.string.ms_acc_settings_tell_about_yourself)),
                    "*" + context.getString(R.string.ms_acc_settings_tell_about_yourself),
                    arrayOf("*"),
                    R.font.apercu_bold,
                    android.R.color.holo_red_dark,
                    ToolApplication.app
            )
        }
    }

    /**
     * Subscribes the widgets as soon as the model is stored.
     */
    override fun setViewModel(viewModel: AccountSettingsViewModel) {
        this.viewModel = viewModel
        createUiBindings()
    }

    override fun setListener(listener: AccountSettingsInteractor.AccountSettingsPresenterListener) {
        this.listener = listener
    }

    /**
     * Constant screen id returned on every read.
     */
    override val trackingScreenId: String get() {
        return "ms_settings_account"
    }
}
