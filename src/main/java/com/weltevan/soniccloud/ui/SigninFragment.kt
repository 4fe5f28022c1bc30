/*
 * Drives the sign-in screen: onViewCreated wires the buttons, keyboard actions and focus
 * listeners, and each of these ends in a presenter call or a focus change. The presenter reports
 * back through the SigninView callbacks, which start or end the application's wait indicator and
 * then show an alert or move on. The presenter is injected and bound to this fragment only in
 * onActivityCreated, so signIn and resetPassword rely on that having run. The email and password
 * properties read the current field text on each access. When the server selection flag is on, a
 * picker saves the chosen server through ConfigurationService and shows its name in a read-only
 * field.
 */
package com.weltevan.soniccloud.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.rengwuxian.materialedittext.MaterialEditText
import com.weltevan.soniccloud.R
import com.weltevan.soniccloud.presenter.SigninPresenter
import com.weltevan.soniccloud.ui.view.SigninView
import com.weltevan.toolbox.configuration.FeatureFlag
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.util.ConfigurationService
import com.weltevan.toolbox.util.ServerOption
import javax.inject.Inject

class SigninFragment : OnboardingBaseFragment(), SigninView,
        View.OnClickListener {
    /**
     * Set each time the reset dialog is shown, and dismissed in startResetPassword, so that
     * callback relies on showRestPasswordDialog having run first.
     */
    private lateinit var dialog: AlertDialog

    @Inject
    lateinit var presenter: SigninPresenter

    /**
     * The login button and the password next icon both sign in; the email next icon only moves
     * focus on to the password field.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.login, R.id.passwordNextIcon -> signIn()
            R.id.emailNextIcon -> requireView().findViewById<MaterialEditText>(R.id.etPassword).requestFocus()
        }
    }

    override fun resetPasswordSuccess() {
        application.endWait()
        application.alert(activity,
                "Success!", "Check your inbox")
    }

    override fun resetPasswordFailed(reason: String) {
        application.endWait()
        application.alertError(activity, reason)
    }

    /**
     * Closes the reset dialog, then starts the wait indicator that resetPasswordSuccess or
     * resetPasswordFailed ends.
     */
    override fun startResetPassword() {
        dialog.dismiss()
        application.startWait(activity)

    }

    override fun startLogin() {
        application.startWait(activity)
    }

    override fun loginFailed(reason: String) {
        application.endWait()
        application.alertError(activity, reason)
    }

    override fun loginSuccess() {
        // Returns early when the fragment is no longer attached, since the cast to
        // OnboardingActivity below needs an activity.
        if (activity == null) return
        application.endWait()
        (activity as OnboardingActivity).showInitialScreenAnimated(false)
    }

    /**
     * Read from the field on every access, so the presenter gets whatever text the field holds at
     * call time.
     */
    override val password: String get() {
        return requireView().findViewById<MaterialEditText>(R.id.etPassword).text.toString()
    }

    override val email: String get() {
        return requireView().findViewById<MaterialEditText>(R.id.etEmail).text.toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.signin, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupServerButton uses requireView, which works here because onCreateView has already
        // returned the layout.
        setupServerButton()

        requireView().findViewById<Button>(R.id.login).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.emailNextIcon).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.passwordNextIcon).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvForgotPassword).setOnClickListener { showRestPasswordDialog() }

        // Done on the password keyboard signs in and consumes the action; any other action returns
        // false so default handling goes on.
        requireView().findViewById<MaterialEditText>(R.id.etPassword).setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE) {
                signIn()
                true
            }
            else false
        }

        // Each next icon is visible only while its own field has focus.
        requireView().findViewById<MaterialEditText>(R.id.etEmail).setOnFocusChangeListener { _, gainFocus ->
            requireView().findViewById<ImageView>(R.id.emailNextIcon).visibility = if (gainFocus) View.VISIBLE else View.GONE
        }

        requireView().findViewById<MaterialEditText>(R.id.etPassword).setOnFocusChangeListener { _, gainFocus ->
            requireView().findViewById<ImageView>(R.id.passwordNextIcon).visibility = if (gainFocus) View.VISIBLE else View.GONE
        }

        TrackingService.sharedInstance.trackScreenAppearance("login")
    }

    private fun setupServerButton() {
        if (FeatureFlag.SERVER_SELECTION.isEnabled()) {
            requireView().findViewById<MaterialEditText>(R.id.etServerInput).visibility = View.VISIBLE
            // Not focusable but clickable, so a tap opens the server picker instead of the
            // keyboard.
            requireView().findViewById<MaterialEditText>(R.id.etServerInput).isFocusable = false
            requireView().findViewById<MaterialEditText>(R.id.etServerInput).isClickable = true
            requireView().findViewById<MaterialEditText>(R.id.etServerInput).setText(ConfigurationService.getServerData().name)
            requireView().findViewById<MaterialEditText>(R.id.etServerInput).setOnClickListener {
                actionSelectServer()
            }
        } else {
            requireView().findViewById<MaterialEditText>(R.id.etServerInput).visibility = View.GONE
        }
    }

    private fun actionSelectServer() {
        val servers: Array<CharSequence> = arrayOf("QA", "Staging", "Production", "Sandbox", "Mera", "Mera-Dev", "Kube")
        AlertDialog.Builder(activity)
                .setItems(servers) { _, i ->
                    var serverOption = ConfigurationService.getServerData()
                    // Indexes follow the servers array order: tapping "Staging" gives index 1 and
                    // selects ServerOption.STAGING. Any other index keeps the current server,
                    // which is then saved again unchanged.
                    when (i) {
                        0 -> serverOption = ServerOption.QA
                        1 -> serverOption = ServerOption.STAGING
                        2 -> serverOption = ServerOption.PRODUCTION
                        3 -> serverOption = ServerOption.SANDBOX
                        4 -> serverOption = ServerOption.MERA
                        5 -> serverOption = ServerOption.MERA_DEV
                        6 -> serverOption = ServerOption.KUBE
                    }
                    ConfigurationService.saveServerData(serverOption)
                    // Reads the option back from ConfigurationService, so the field shows what was
                    // actually stored.
                    requireView().findViewById<MaterialEditText>(R.id.etServerInput).setText(ConfigurationService.getServerData().name)
                }
                .setNegativeButton("Cancel", null).show()
    }

    private fun signIn() {
        presenter.signIn()
    }

    private fun showRestPasswordDialog() {
        // Inflated with no parent because the AlertDialog supplies the container; the lint warning
        // for that is suppressed.
        @SuppressLint("InflateParams") val dialogView = View.inflate(activity, R.layout.reset_password_layout, null)
        val editTextEmail = dialogView.findViewById<EditText>(R.id.email)
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Reset Password")
        builder.setMessage("Type in your email and we will send you a link to reset your password")
        builder.setView(dialogView)
        // Send passes the typed email to the presenter; the dialog is closed later, in
        // startResetPassword.
        builder.setPositiveButton("Send") { dialogInterface, i ->
            presenter.resetPassword(editTextEmail.text.toString())
        }
        builder.setNegativeButton("Cancel") { dialogInterface, _ -> dialogInterface.dismiss() }
        dialog = builder.show()
    }

    companion object {
        const val FRAGMENT_TAG = "SIGN_IN"

        /**
         * Attaches an empty argument bundle, since sign-in reads no arguments.
         */
        fun newInstance(): SigninFragment {
            val bundle = Bundle()
            val fragment = SigninFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as OnboardingActivity).component.inject(this)
        presenter.setSigninView(this)
    }
}
