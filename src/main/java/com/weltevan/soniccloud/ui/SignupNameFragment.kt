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
import com.weltevan.soniccloud.ui.view.SignupNameView
import com.weltevan.toolbox.hpsclient.tracking.TrackingService

/**
 * First signup step. It collects the first and last name and hands them to the presenter for
 * validation. It shows any rejection under the matching field and moves on to the email step when
 * validateNameSuccess is called.
 */
class SignupNameFragment : SignupFragment(), SignupNameView {
    /**
     * Read from the field on every access. requireView throws IllegalStateException before
     * onCreateView or after the view is destroyed.
     */
    override val firstName: String
        get() = requireView().findViewById<MaterialEditText>(R.id.etFirstName).text.toString()

    override val lastName: String
        get() = requireView().findViewById<MaterialEditText>(R.id.etLastName).text.toString()

    /**
     * Setting error shows the reason under the field; the last-name field is handled the same way
     * below.
     */
    override fun validateFirstNameFailed(reason: String) {
        requireView().findViewById<MaterialEditText>(R.id.etFirstName).error = reason
    }

    override fun validateLastNameFailed(reason: String) {
        requireView().findViewById<MaterialEditText>(R.id.etLastName).error = reason
    }

    override fun validateNameSuccess() {
        screenTo(RegistrationStep.EMAIL)
    }

    /**
     * super registers this fragment as the general signup view first, then it is registered as the
     * name view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as OnboardingActivity).signupPresenter.setNameView(this)
        TrackingService.sharedInstance.trackScreenAppearance("registration_name")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.signup_name, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button and the keyboard Done action both go through validateName, so both paths
        // validate the same way.
        requireView().findViewById<ImageButton>(R.id.next).setOnClickListener { validateName() }
        // Allow user to submit form on keyboard action.
        requireView().findViewById<MaterialEditText>(R.id.etLastName).setOnEditorActionListener { v: TextView?, id1: Int, event: KeyEvent? ->
            if (id1 == EditorInfo.IME_ACTION_DONE) {
                validateName()
                // Returning true consumes the Done action, so the default editor handling does not
                // run as well.
                return@setOnEditorActionListener true
            }
            // Other action IDs fall through to default handling.
            false
        }
    }

    /**
     * Takes a fresh snapshot of both fields. Nothing is returned; this fragment reacts only
     * through the view callbacks above.
     */
    private fun validateName() {
        val presenter = (activity as OnboardingActivity).signupPresenter
        presenter.validateName(firstName,
            lastName)
    }

    companion object {
        const val FRAGMENT_TAG = "NAME"
        /**
         * Returns the base type. arguments is set to an empty Bundle, so it is non-null but
         * carries no values.
         */
        fun newInstance(): OnboardingBaseFragment {
            val fragment = SignupNameFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
