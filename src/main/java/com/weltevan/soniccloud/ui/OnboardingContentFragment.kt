/*
 * Drives the onboarding home screen: it fades in the title and three sign-up and sign-in controls
 * with staggered animations, sometimes after a bull overlay that fades in and then out. Taps go to
 * Facebook login, email sign-up or sign-in in OnboardingActivity. Facebook login runs through
 * LoginManager: facebookSignUp starts it, onActivityResult passes the result to callbackManager,
 * and the callback registered in onViewCreated hands the access token to the injected presenter.
 * The presenter answers through the FBSigninView methods, which end the wait indicator that
 * startFBLogin shows. The presenter can only be used after onActivityCreated has injected it and
 * bound this view.
 */
package com.weltevan.soniccloud.ui

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.weltevan.soniccloud.App
import com.weltevan.soniccloud.R
import com.weltevan.soniccloud.presenter.FBSigninPresenter
import com.weltevan.soniccloud.ui.view.FBSigninView
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.hpsclient.tracking.facebook.FacebookIntegrationTracking
import com.weltevan.toolbox.util.FontUtils
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.MemoryUtils
import com.weltevan.toolbox.util.NetworkUtil

import javax.inject.Inject

class OnboardingContentFragment : OnboardingBaseFragment(), FBSigninView {

    /**
     * Created in onCreate, before onViewCreated registers the Facebook callback on it; the
     * callback only fires if onActivityResult feeds results into it.
     */
    private lateinit var callbackManager: CallbackManager

    @Inject
    lateinit var presenter: FBSigninPresenter

    /**
     * Counts automatic retries of one Facebook server error; onSuccess sets it back to 0 so a
     * later failure may retry once more.
     */
    private var retryFbLoginCount: Int = 0

    /**
     * Shows the wait indicator; each of the three result methods below ends it.
     */
    override fun startFBLogin() {
        application.startWait(activity)
    }

    override fun fbLoginSuccess(withRegistration: Boolean) {
        application.endWait()

        // The wait indicator is ended before this check, so it is cleared even when there is no
        // host activity left to move on.
        if (activity == null) return

        (activity as OnboardingActivity).showInitialScreenAnimated(false)
    }

    /**
     * Ends the wait indicator, then shows the reason text from the presenter as an error alert.
     */
    override fun fbLoginFailed(reason: String) {
        application.endWait()
        application.alertError(activity, reason)
    }

    /**
     * The as? cast skips navigation when the host is not an OnboardingActivity, unlike the hard
     * casts elsewhere in this class.
     */
    override fun loginWithNoEmail() {
        application.endWait()
        (activity as? OnboardingActivity)?.switchToEmailFragmentFromOnboarding()
    }

    companion object {
        const val TAG = "OnboardContentFragment"

        /**
         * Starts with an empty arguments bundle.
         */
        fun newInstance() = OnboardingContentFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callbackManager = CallbackManager.Factory.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.onboarding_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Styles the "Log In" part of the login string with the medium font and the gray color.
        view.findViewById<TextView>(R.id.signIn).text = FontUtils.highlightStrings(
            source = R.string.login,
            highlightStrings = arrayOf("Log In"),
            font = R.font.apercu_medium,
            color = R.color.gray,
            context = requireActivity()
        )
        // All five animated views start invisible; the animation end callbacks set them to exactly
        // 1, and onVideoCompleted reads those values to tell whether the login controls have
        // already appeared.
        view.findViewById<RelativeLayout>(R.id.facebookSignUp).alpha = 0f
        view.findViewById<Button>(R.id.emailSignUp).alpha = 0f
        view.findViewById<LinearLayout>(R.id.signInLayout).alpha = 0f
        view.findViewById<TextView>(R.id.titleLabel).alpha = 0f
        view.findViewById<View>(R.id.onboardingBullLayout).alpha = 0f

        // With no splash animation the login controls animate in at once under the alternate
        // title; otherwise they stay hidden until onVideoCompleted runs.
        if (!App.instance.shouldPlaySplashAnim) {
            showLoginOverlayAnimated()
            view.findViewById<TextView>(R.id.titleLabel).text = resources.getText(R.string.hear_perfectly)
        } else {
            view.findViewById<TextView>(R.id.titleLabel).text = resources.getText(R.string.onboarding_title)
        }

        TrackingService.sharedInstance.trackScreenAppearance("splash_screen")
        // Registered each time the view is created; results arrive here only through
        // callbackManager in onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, object :
            FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                //User signed in to facebook
                //Now we can try to receive facebook access token
                Logger.d(TAG, "Getting Facebook token... Done")

                retryFbLoginCount = 0

                FacebookIntegrationTracking(
                    FacebookIntegrationTracking.Event.PERMISSION_REQUEST_SUCCESS
                ).track()

                // The presenter reports the outcome back through fbLoginSuccess, fbLoginFailed or
                // loginWithNoEmail.
                presenter.signInWithFacebook(loginResult.accessToken)
            }

            override fun onCancel() {
                //If user cancelled flow
                Logger.d(TAG, "Getting Facebook token... Skipped: cancelled by user")
                FacebookIntegrationTracking(
                    FacebookIntegrationTracking.Event.PERMISSION_REQUEST_CANCELLED
                ).track()
                // Clears the SDK login state after the user cancels the permission request.
                LoginManager.getInstance().logOut()
            }

            override fun onError(exception: FacebookException) {
                // When offline, only a network message is shown: no tracking, no logout and no
                // retry.
                if(!NetworkUtil.isNetworkAvailable()) {
                    application.alertError(activity, getString(R.string.network_unavailable_message))
                    return
                }

                // Retry the Facebook sign in once when this server error is returned
                if(exception.message != null && exception.message!!.startsWith("SERVER_ERROR", ignoreCase = false)
                    && exception.message!!.contains("ProxyAuthAppLoginQuery") && retryFbLoginCount == 0) {
                    // Example: a message that starts with "SERVER_ERROR" and contains
                    // "ProxyAuthAppLoginQuery", with the count at 0, raises the count to 1 and
                    // restarts login; the same error again falls into the else branch, because the
                    // count stays 1 until a success.
                    retryFbLoginCount++
                    facebookSignUp()
                } else {
                    FacebookIntegrationTracking(
                        FacebookIntegrationTracking.Event.PERMISSION_REQUEST_FAILED,
                        exception
                    ).track()

                    LoginManager.getInstance().logOut()
                    // Uses fixed text when the exception has no message.
                    application.alertError(activity, exception.message ?: "Login in Failed")
                }

            }
        })

    }

    /**
     * If all four login views are at alpha 1, only the callback runs. Otherwise the bull overlay
     * plays first, and its completion runs the callback and then the login animations. Example:
     * login animations still running from onViewCreated leave titleLabel below 1, so the bull
     * plays and the controls animate again.
     */
    fun onVideoCompleted(onBullAnimationEnd: (() -> Unit)? = null) {
        if (activity == null || activity!!.isFinishing) return

        val logCondition = this.requireView().findViewById<TextView>(R.id.titleLabel).alpha == 1.0f &&
                this.requireView().findViewById<RelativeLayout>(R.id.facebookSignUp).alpha == 1.0f &&
                this.requireView().findViewById<Button>(R.id.emailSignUp).alpha == 1.0f &&
                this.requireView().findViewById<LinearLayout>(R.id.signInLayout).alpha == 1.0f

        if (!logCondition) {
            showBullOverlayAnimated {
                onBullAnimationEnd?.invoke()
                showLoginOverlayAnimated()
            }
        } else {
            onBullAnimationEnd?.invoke()
        }
    }

    /**
     * Shows the bull layout with no delay, then fades it out after a 4000 ms delay, then runs
     * completion. The null check stops requireView from throwing if the view is gone when the
     * first animation ends.
     */
    private fun showBullOverlayAnimated(completion: (() -> Unit)? = null) {
        startShownAnimation(
            this.requireView().findViewById<View>(R.id.onboardingBullLayout),
            0
        ) {
            this.view?.findViewById<View>(R.id.onboardingBullLayout)?.alpha = 1f

            if (this.view?.findViewById<View>(R.id.onboardingBullLayout) != null) {
                startDismissAnimation(
                    this.requireView().findViewById<View>(R.id.onboardingBullLayout),
                    4000
                ) {
                    this.requireView().findViewById<View>(R.id.onboardingBullLayout).alpha = 0f
                    completion?.invoke()
                }
            }
        }
    }

    /**
     * Delays of 0, 300, 600 and 900 ms stagger the four views. Click listeners are attached only
     * in the end callbacks, so a control gets no listener until its animation has finished, and
     * gets none at all if the activity is finishing.
     */
    fun showLoginOverlayAnimated() {
        startShownAnimation(this.requireView().findViewById<View>(R.id.titleLabel), 0) {
            this.view?.findViewById<TextView>(R.id.titleLabel)?.alpha = 1f
        }

        startShownAnimation(
            this.requireView().findViewById<View>(R.id.facebookSignUp),
            300
        ) {
            this.view?.findViewById<RelativeLayout>(R.id.facebookSignUp)?.apply {
                alpha = 1f
                setOnClickListener {
                    FacebookIntegrationTracking(
                        FacebookIntegrationTracking.Event.LOGIN_BUTTON_PRESSED
                    ).track()
                    facebookSignUp()
                }
            }
        }

        startShownAnimation(
            this.requireView().findViewById<View>(R.id.emailSignUp),
            600
        ) {
            this.view?.findViewById<Button>(R.id.emailSignUp)?.apply {
                alpha = 1f
                setOnClickListener { emailSignUp() }
            }
        }

        startShownAnimation(
            this.requireView().findViewById<View>(R.id.signInLayout),
            900
        ) {
            this.view?.findViewById<LinearLayout>(R.id.signInLayout)?.apply {
                alpha = 1f
                setOnClickListener { signIn() }
            }
        }
    }

    /**
     * Loads a fresh translate_top animator on each call. It returns at once, without calling
     * onAnimationEnd, when there is no activity or it is finishing. Android also calls
     * onAnimationEnd after a cancel, so the guarded callback runs in that case too.
     */
    private fun startShownAnimation(target: View, delay: Long,
                                    onAnimationEnd: () -> Unit) {
        //If activity is not available, we don't have to process this animation
        if (activity == null || (activity != null && activity!!.isFinishing)) return

        val animator = AnimatorInflater.loadAnimator(activity,
                R.animator.translate_top) as Animator
        animator.setTarget(target)
        animator.startDelay = delay
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                //if user just interrupted app before animation has finished it does not matter
                if (activity == null || (activity != null && activity!!.isFinishing)) return

                onAnimationEnd()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })

        animator.start()
    }

    /**
     * Same flow as startShownAnimation, but with the fade_out animator.
     */
    private fun startDismissAnimation(target: View, delay: Long,
                                      onAnimationEnd: () -> Unit) {

        //If activity is not available, we don't have to process this animation
        if (activity == null || (activity != null && activity!!.isFinishing)) return

        val animator = AnimatorInflater.loadAnimator(activity,
                R.animator.fade_out) as Animator
        animator.setTarget(target)
        animator.startDelay = delay
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                //if user just interrupted app before animation has finished it does not matter
                if (activity == null || (activity != null && activity!!.isFinishing)) return

                onAnimationEnd()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })

        animator.start()
    }

    /**
     * Injection has to happen here, before the Facebook callback's onSuccess can call the
     * presenter; the hard cast requires an OnboardingActivity host.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as OnboardingActivity).component.inject(this)
        presenter.setSigninView(this)
    }

    /**
     * Asks for email and public_profile read permissions; the result comes back through
     * onActivityResult and the registered callback.
     */
    fun facebookSignUp() {
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Without this forward, none of the FacebookCallback methods would be called.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The hard cast needs an OnboardingActivity host, as signIn below does.
     */
    private fun emailSignUp() {
        (activity as OnboardingActivity).switchToNameFragment()
    }

    private fun signIn() {
        (activity as OnboardingActivity).switchToSigninFragment()
    }

    /**
     * this.view may already be null here; in that case null is passed to recycleImageViewBitMap.
     */
    override fun onDestroy() {
        super.onDestroy()
        MemoryUtils.recycleImageViewBitMap(this.view
            ?.findViewById<ImageView>(R.id.sittingBullOverlay))
    }
}
