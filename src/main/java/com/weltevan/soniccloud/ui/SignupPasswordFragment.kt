package com.weltevan.soniccloud.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.TextView
import com.rengwuxian.materialedittext.MaterialEditText
import com.weltevan.soniccloud.R
import com.weltevan.soniccloud.ui.view.SignupPasswordView
import com.weltevan.toolbox.hpsclient.tracking.TrackingService

/**
 * Final signup step. It passes the password to the presenter, and when validatePasswordSuccess is
 * called it starts the signup request through the base class's signUp. The outcome of that request
 * then arrives in SignupFragment's startSignUp, signUpSuccess and signUpFailed.
 */
class SignupPasswordFragment : SignupFragment(), SignupPasswordView {
    override val password: String
        get() = requireView().findViewById<MaterialEditText>(R.id.etPassword).text.toString()

    /**
     * A valid password leads straight into the signup request, with no further confirmation
     * screen.
     */
    override fun validatePasswordSuccess() {
        signUp()
    }

    override fun validatePasswordFailed(reason: String) {
        // Shows the rejection reason under the password field.
        requireView().findViewById<MaterialEditText>(R.id.etPassword).error = reason
    }

    /**
     * super registers this fragment as the signup view; it is then registered as the password
     * view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as OnboardingActivity).signupPresenter.setPasswordView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the view.
        return inflater.inflate(R.layout.signup_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageButton>(R.id.next).setOnClickListener { validatePassword() }
        // The keyboard Done action validates just as the next button does; returning true consumes
        // it.
        requireView().findViewById<MaterialEditText>(R.id.etPassword).setOnEditorActionListener { v: TextView?, id1: Int, event: KeyEvent? ->
            if (id1 == EditorInfo.IME_ACTION_DONE) {
                validatePassword()
                return@setOnEditorActionListener true
            }
            // Other action IDs fall through to default handling.
            false
        }
        // Focuses the password field as soon as the view exists, so the user can start typing at
        // once.
        requireView().findViewById<MaterialEditText>(R.id.etPassword).requestFocus()
        // Runs in onViewCreated, so the screen is tracked each time this fragment's view is
        // created.
        TrackingService.sharedInstance.trackScreenAppearance("registration_password")
    }

    private fun validatePassword() {
        val presenter = (activity as OnboardingActivity).signupPresenter
        // Nothing is returned here; the result comes back through validatePasswordSuccess or
        // validatePasswordFailed.
        presenter.validatePassword(password)
    }

    companion object {
        const val FRAGMENT_TAG = "PASSWORD"
        /**
         * The empty Bundle makes arguments non-null, though it holds no values.
         */
        fun newInstance(): OnboardingBaseFragment {
            val fragment = SignupPasswordFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
