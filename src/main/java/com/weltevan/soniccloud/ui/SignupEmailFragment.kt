/*
 * Runs the email step of registration: the shared signup presenter held by OnboardingActivity
 * validates the typed email and answers through validateEmailSuccess or validateEmailFailed. On
 * success the flow either starts Facebook registration with that email, when the fragment was
 * created with IS_FB_LOGIN set, or moves on to the password step. A partner program consent
 * section fades in once the typed text contains both "@" and ".". Its yes/no buttons keep the
 * presenter's opt-in value equal to their selected state. The presenter link and consent listeners
 * are set in onActivityCreated, and the next button and keyboard action in onViewCreated.
 */
package com.weltevan.soniccloud.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.rengwuxian.materialedittext.MaterialEditText
import com.weltevan.soniccloud.R
import com.weltevan.soniccloud.ui.view.SignupEmailView
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.tracking.PartnerProgramTracking
import com.weltevan.toolbox.hpsclient.tracking.TrackingService

class SignupEmailFragment : SignupFragment(), SignupEmailView {
    /**
     * Read from the arguments in onViewCreated; after validation it chooses between Facebook
     * registration and the password step.
     */
    private var isFBLogin = false

    override val email: String get() {
        return requireView().findViewById<MaterialEditText>(R.id.etEmail).text.toString()
    }

    override fun validateEmailSuccess() {
        if (isFBLogin) {
            this.application.startWait(activity)
            UserService.registerWithFacebookFromEmailFragment(email)
        } else {
            screenTo(RegistrationStep.PASSWORD)
        }
    }

    override fun validateEmailFailed(reason: String) {
        // Returns without effect when the fragment has no view, instead of throwing as requireView
        // would.
        val emailView = view?.findViewById<MaterialEditText>(R.id.etEmail) ?: return
        emailView.error = reason
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val onboardingActivity = activity as OnboardingActivity
        onboardingActivity.signupPresenter.setEmailView(this)

        // Compared with true because the opt-in can be null. An earlier yes shows the section at
        // once and selects yes again, while null or false selects no.
        if (onboardingActivity.signupPresenter.getPartnerProgramOptIn() == true) {
            showConsentView()
            toggleConsent(true)
        } else {
            toggleConsent(false)
        }

        requireView().findViewById<TextView>(R.id.consentYesButton).setOnClickListener {
            toggleConsent(true)
            PartnerProgramTracking(PartnerProgramTracking.Event.YES_RADIO_BUTTON_PRESSED, PartnerProgramTracking.Position.Registration).track()
        }

        requireView().findViewById<TextView>(R.id.consentNoButton).setOnClickListener {
            toggleConsent(false)
            PartnerProgramTracking(PartnerProgramTracking.Event.NO_RADIO_BUTTON_PRESSED, PartnerProgramTracking.Position.Registration).track()
        }

        requireView().findViewById<MaterialEditText>(R.id.etEmail).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val value = s.toString()
                if (TextUtils.isEmpty(value)) {
                    return
                }

                if (value.contains("@") && value.contains(".")) {
                    showConsentView()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // no-op
            }
        })
    }

    /**
     * Selects exactly one of the two buttons and stores the yes button's selected state, which
     * always equals newValue, as the presenter's opt-in.
     */
    private fun toggleConsent(newValue: Boolean) {
        requireView().findViewById<TextView>(R.id.consentYesButton).isSelected = newValue
        requireView().findViewById<TextView>(R.id.consentNoButton).isSelected = !newValue
        val presenter = (activity as OnboardingActivity).signupPresenter
        presenter.setPartnerProgramOptIn(requireView().findViewById<TextView>(R.id.consentYesButton).isSelected)
    }

    private fun showConsentView() {
        val view: LinearLayout = requireView().findViewById(R.id.consentContainerView)
        // Only a hidden section is faded in, so later matching keystrokes don't restart the
        // one-second animation.
        if (view.visibility == View.GONE) {
            view.visibility = View.VISIBLE
            val anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
            anim.duration = 1000
            anim.start()
        }
    }

    private fun validateEmail() {
        val presenter = (activity as OnboardingActivity).signupPresenter
        presenter.validateEmail(requireView().findViewById<MaterialEditText>(R.id.etEmail).text.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.signup_email,
            container,
            false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments default to the plain email flow.
        isFBLogin = arguments?.getBoolean(IS_FB_LOGIN) ?: false
        requireView().findViewById<ImageButton>(R.id.next).setOnClickListener { validateEmail() }
        requireView().findViewById<MaterialEditText>(R.id.etEmail).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                validateEmail()
                true
            }
            else
                false
        }

        requireView().findViewById<MaterialEditText>(R.id.etEmail).requestFocus()

        TrackingService.sharedInstance.trackScreenAppearance("registration_email")
    }

    companion object {
        const val FRAGMENT_TAG = "EMAIL"
        const val IS_FB_LOGIN = "IS_FB_LOGIN"

        /**
         * Stores fbLogin under IS_FB_LOGIN so that onViewCreated can read it back; the return type
         * is the base fragment class.
         */
        fun newInstance(fbLogin: Boolean = false): OnboardingBaseFragment {
            val fragment = SignupEmailFragment()
            val bundle = Bundle()
            bundle.putBoolean(IS_FB_LOGIN, fbLogin)
            fragment.arguments = bundle
            return fragment
        }
    }
}
