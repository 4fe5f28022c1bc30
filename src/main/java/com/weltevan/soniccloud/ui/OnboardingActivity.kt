/*
 * Acts as the launch screen for sign-up, sign-in and routing. onCreate injects presenters,
 * registers on the event bus, then either hands off to hearing assessment on HAT builds or shows
 * the header and content fragments, optionally behind a splash video. When the video completes, or
 * immediately if it is skipped, showInitialScreenAnimated picks where to go: a deep link,
 * post-subscription onboarding, streaming, MIC, phone verification or hearing assessment. If none
 * applies, it reveals the onboarding content. The switchTo methods push signup and signin
 * fragments, and updateBackImage keeps the header and policy label in step.
 */
package com.weltevan.soniccloud.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.weltevan.hatool.HATInitializer
import com.weltevan.mic.MICInitializer
import com.weltevan.mic.bl.onboarding.PostSubscriptionOnboardingHelper
import com.weltevan.mic.bl.verification.PhoneNumberVerificationHelper
import com.weltevan.soniccloud.App
import com.weltevan.soniccloud.R
import com.weltevan.soniccloud.event.BackEvent
import com.weltevan.soniccloud.internal.di.components.DaggerOnboardingComponent
import com.weltevan.soniccloud.internal.di.components.OnboardingComponent
import com.weltevan.soniccloud.presenter.OnboardingPresenter
import com.weltevan.soniccloud.presenter.SignupPresenter
import com.weltevan.streaming.MobileStreamingInitializer
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.configuration.FeatureFlag
import com.weltevan.toolbox.embedded_apps_navigation.MicUrlBuilder
import com.weltevan.toolbox.embedded_apps_navigation.RootUrlBuilder
import com.weltevan.toolbox.embedded_apps_navigation.StreamingUrlBuilder
import com.weltevan.toolbox.hpsclient.tracking.PhoneNumberVerificationTracking
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.KeyboardUtil
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.PermissionUtil
import com.weltevan.toolbox.widget.PolicyLabel
import com.squareup.otto.Subscribe

import javax.inject.Inject

import kotlinx.android.synthetic.main.onboarding.*

class OnboardingActivity : OnboardingBaseActivity() {
    private lateinit var onboardingContentFragment: OnboardingContentFragment
    private lateinit var onboardingHeaderFragment: OnboardingHeaderFragment
    // When false, onBackPressed ignores the back key entirely; only onBackPrevent changes it, from
    // BackEvent posts.
    private var allowBack = true

    @Inject lateinit var onboardingPresenter: OnboardingPresenter
    @Inject lateinit var presenter: SignupPresenter

    // Built in onCreate by initializeInjector; reading it earlier throws because it is lateinit.
    lateinit var component: OnboardingComponent
        private set

    val signupPresenter: SignupPresenter
        get () = presenter

    // Needs both the token and user ID to be non-null and not the literal string "null", so a
    // stored "null" counts as signed out.
    private val isAuthorized: Boolean
        get() = (UserService.token != null && UserService.token != "null"
                && UserService.authorizedUserID != null && UserService.authorizedUserID != "null")

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling onCreate")
        super.onCreate(savedInstanceState)

        this.window.setBackgroundDrawableResource(R.drawable.background)
        // Registered before the HAT branch, so onDestroy's unregister has a matching registration
        // even when the activity finishes early.
        BusProvider.getBus().register(this)
        initializeInjector()

        // Runs before the HAT check, so the re-login check happens on every build type.
        this.onboardingPresenter.checkIfNeedReLogin()

        // The early return skips setContentView and fragment setup, so none of the layout views
        // exist on this path.
        if (BuildConfiguration.isHATBuild()) {
            HATInitializer.openHearingAssessment(this)
            finish()
            return
        }

        setContentView(R.layout.onboarding)
        this.policyLabel.visibility = View.GONE

        onboardingHeaderFragment = OnboardingHeaderFragment.newInstance()
        onboardingContentFragment = OnboardingContentFragment.newInstance()

        replaceFragment(R.id.fragment_header, onboardingHeaderFragment)
        replaceFragment(R.id.fragment_content, onboardingContentFragment)

        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        Logger.d(TAG, ("AppVersion = " + packageInfo.versionName
                + ", BuildNumber = " + packageInfo.versionCode
                + ", DeviceName = " + Build.MODEL
                + ", DeviceVersion = " + Build.VERSION.RELEASE))

        // onStop clears shouldPlaySplashAnim, so the video plays at most once until it is set
        // again. Otherwise routing runs at once with execute false, so a signed-out user gets no
        // video-completed animations.
        if (App.instance.shouldPlaySplashAnim) {
            prepareIntroVideo()
        } else {
            splashView.visibility = View.GONE
            showInitialScreenAnimated(false)
        }
        Logger.d(TAG, "Handling onCreate... Done")
    }

    override fun onStop() {
        // If the activity leaves the foreground mid-video, the video is stopped and routing runs
        // as though it had finished.
        App.instance.shouldPlaySplashAnim = false
        if (splashView.isPlaying()) {
            splashView.stop()
            showInitialScreenAnimated(true)
        } else {
            splashView.visibility = View.GONE
        }
        super.onStop()
    }

    override fun onDestroy() {
        try {
            BusProvider.getBus().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Safe call, since the view may not exist when the layout was never set.
        splashView?.releaseImageViewResource()
        super.onDestroy()
    }

    // No screen ID is reported for this activity.
    override fun getTrackingScreenID(): String? {
        return null
    }

    /**
     * Prepare user intro video to display.
     */
    private fun prepareIntroVideo() {
        // Routing runs first, then the storage permission request, which happens only outside
        // production.
        splashView.setOnCompletionListener { 
            showInitialScreenAnimated(true)
            requestStoragePermission()
        }

        // Looser than isAuthorized: either value being non-null counts. For example, a token with
        // a null user ID gives isLogin true but isAuthorized false.
        val isLogin = UserService.token != null || UserService.authorizedUserID != null
        // Posted so the video is prepared after the view has been attached.
        splashView.post { splashView.prepareIntroVideo(isLogin) }
    }

    /**
     * Requests the write storage permission on non-production environments.
     */
    private fun requestStoragePermission() {
        if (BuildConfiguration.environment != "PROD") {
            PermissionUtil.requestWriteStoragePermission(this)
        }
    }

    // execute only matters for signed-out users, where it decides whether the content and header
    // fragments get their video-completed calls.
    fun showInitialScreenAnimated(execute: Boolean) {
        Logger.i(TAG, "Showing initial screen...")

        if (isAuthorized) {
            Logger.i(TAG, "Showing initial screen... Is authorized")
            if (UserService.isReadyForCalls) {
                // handle deeplink
                intent?.let {
                    val data = intent?.data
                    data?.let {
                        if (handleUri(data)) {
                            Logger.i(TAG, "Showing initial screen... Successfully handled intent")
                            Logger.d(TAG, "Showing initial screen... Done")
                            return
                        }
                    }
                }

                if (PostSubscriptionOnboardingHelper.shouldShowOnboarding) {
                    Logger.i(TAG, "Showing post subscription onboarding")
                    // The callback re-enters this method with execute true, so routing runs again
                    // after the onboarding.
                    PostSubscriptionOnboardingHelper.showOnboarding {
                        showInitialScreenAnimated(true)
                    }
                } else if (SettingsService.AppConfiguration.StartFromStreaming.isEnabled()) {
                    Logger.i(TAG, "Showing initial screen... Opening Mobile Streaming")
                    // Unlike the MIC branch, this one does not finish the activity.
                    MobileStreamingInitializer.openMobileStreaming(this, null)
                } else {
                    Logger.i(TAG, "Showing initial screen... Opening MIC")
                    MICInitializer.startMIC(this)
                    finish()
                }
            } else {
                // Verification is required when phone input is mandatory and the phone is null or
                // empty, or when verification is mandatory and the number is unverified.
                if ((FeatureFlag.MANDATORY_PHONE_NUMBER_INPUT.isEnabled() && (UserService.authorizedUserPhone == null || UserService.authorizedUserPhone == ""))
                        || (FeatureFlag.MANDATORY_PHONE_NUMBER_VERIFICATION.isEnabled() && !UserService.isPhoneNumberVerified)) {
                    Logger.i(TAG, "Showing initial screen... Showing phone number verification screen")
                    // Held in a nullable var so the callbacks can clean it up and drop it. Both
                    // completion and cancel rerun routing with execute true.
                    var verificationHelper: PhoneNumberVerificationHelper? = PhoneNumberVerificationHelper(this)
                    verificationHelper?.scenario = PhoneNumberVerificationTracking.Scenario.RESISTRATION
                    verificationHelper?.shouldVerify = FeatureFlag.MANDATORY_PHONE_NUMBER_VERIFICATION.isEnabled()
                    verificationHelper?.showIntro = false
                    verificationHelper?.canCancel = false
                    verificationHelper?.canSkip = false
                    verificationHelper?.showVerificationFlow(
                            {
                                // onCompleteCallback
                                verificationHelper?.cleanup()
                                verificationHelper = null
                                showInitialScreenAnimated(true)
                            },
                            cancelHandler = {
                                verificationHelper?.cleanup()
                                verificationHelper = null
                                showInitialScreenAnimated(true)
                            })
                } else {
                    // Reached when the user is authorized but not ready for calls and no phone
                    // requirement applies.
                    Logger.i(TAG, "Showing initial screen... Opening hearing assessment")
                    HATInitializer.openHearingAssessment(this)
                    finish()
                }
            }
        } else if (execute) {
            // The content fragment gets a callback that starts the splash dismiss animation; the
            // header gets the video resource.
            onboardingContentFragment.onVideoCompleted { splashView.startDismissAnimation() }
            onboardingHeaderFragment.onVideoCompleted(splashView.videoResource)
        }

        Logger.d(TAG, "Showing initial screen... Done")
    }

    // Returns true only when it launched a target and finished; false leaves routing to the
    // caller.
    private fun handleUri(uri: Uri): Boolean {
        Logger.d(TAG, "Handling uri $uri...")

        var found = true
        // Any https link goes to streaming with the full URI.
        if (uri.scheme == "https") {
            Logger.d(TAG, "Handling uri $uri... Contains dynamic link, opening mobile streaming")
            MobileStreamingInitializer.openMobileStreaming(this, uri)
            finish()
        } else if (uri.scheme == BuildConfiguration.rootURLScheme) {
            Logger.d(TAG, "Handling uri $uri... Custom scheme detected")

            // Builders are tried in order: streaming, then MIC, then root. The first non-null
            // result wins.
            val streamingUrlBuilder = StreamingUrlBuilder.create(uri)
            if (streamingUrlBuilder != null) {
                Logger.d(TAG, "Handling uri $uri... Streaming URL found")
                MobileStreamingInitializer.openMobileStreaming(this, uri)
                finish()
            } else if (MicUrlBuilder.create(uri) != null) {
                Logger.d(TAG, "Handling uri $uri... Mic URL found")
                MICInitializer.startMIC(this)
                finish()
            } else {
                // A root URL is recognized and its path read, but the method still returns false,
                // so normal routing continues.
                val rootUrlBuilder = RootUrlBuilder.create(uri)
                if (rootUrlBuilder != null) {
                    Logger.d(TAG, "Handling uri $uri... Root URL found")
                    rootUrlBuilder.path
                }
                // root URLs are recognized but not handled here
                found = false
            }
        } else {
            found = false
        }

        Logger.d(TAG, "Handling uri $uri... Done: Result $found")
        return found
    }

    // Must run before the injected presenters are touched; it uses the base activity's
    // applicationComponent and activityModule.
    private fun initializeInjector() {
        this.component = DaggerOnboardingComponent.builder()
                .appComponent(this.applicationComponent)
                .activityModule(this.activityModule)
                .build()
        this.component.inject(this)
    }

    // Starts the header animation, then stacks the name step over the onboarding content.
    fun switchToNameFragment() {
        onboardingHeaderFragment.startAnimation()
        addFragment(R.id.fragment_content, onboardingContentFragment, SignupNameFragment.newInstance(), SignupNameFragment.FRAGMENT_TAG)
    }

    fun switchToEmailFragment() {
        // Requires the name fragment to be in the manager under its tag; !! throws if it is
        // absent.
        val nameFragment = supportFragmentManager.findFragmentByTag(SignupNameFragment.FRAGMENT_TAG)!!
        addFragment(R.id.fragment_content, nameFragment, SignupEmailFragment.newInstance(), SignupEmailFragment.FRAGMENT_TAG)
    }

    fun switchToPasswordFragment() {
        val emailFragment = supportFragmentManager.findFragmentByTag(SignupEmailFragment.FRAGMENT_TAG)!!
        addFragment(R.id.fragment_content, emailFragment, SignupPasswordFragment.newInstance(), SignupPasswordFragment.FRAGMENT_TAG)
    }

    fun switchToSigninFragment() {
        addFragment(R.id.fragment_content, onboardingContentFragment, SigninFragment.newInstance(), SigninFragment.FRAGMENT_TAG)
    }

    fun switchToEmailFragmentFromOnboarding() {
        addFragment(R.id.fragment_content, onboardingContentFragment, SignupEmailFragment.newInstance(true), SignupEmailFragment.FRAGMENT_TAG)
    }

    // Every push hides the splash view and refreshes the header for the incoming fragment.
    private fun addFragment(containerViewId: Int, from: Fragment, to: Fragment, tag: String) {
        super.addFragmentWithTag(containerViewId, from, to, tag)
        splashView.visibility = View.GONE
        updateBackImage(to)
    }

    private fun updateBackImage(fragment: Fragment) {
        // The back image shows only for SignupFragment or SigninFragment instances.
        if (fragment is SignupFragment || fragment is SigninFragment) {
            onboardingHeaderFragment.visibilityBackImage(View.VISIBLE)
        } else {
            onboardingHeaderFragment.visibilityBackImage(View.GONE)
        }

        // SigninFragment leaves the policy label as it was; the three signup steps show it and the
        // onboarding content hides it.
        when (fragment) {
            is SignupNameFragment -> {
                onboardingHeaderFragment.startRegistrationTransition()
                policyLabel.visibility = View.VISIBLE
            }
            is SignupEmailFragment -> {
                onboardingHeaderFragment.updateLogo(R.drawable.mail_logo)
                policyLabel.visibility = View.VISIBLE
            }
            is SignupPasswordFragment -> {
                onboardingHeaderFragment.updateLogo(R.drawable.password_logo)
                policyLabel.visibility = View.VISIBLE
            }
            is OnboardingContentFragment -> {
                // endAnimation is called only when an animation was started, before the transition
                // is reversed.
                if (onboardingHeaderFragment.animationStarted) {
                    onboardingHeaderFragment.endAnimation()
                }
                onboardingHeaderFragment.reverseTransition()
                policyLabel.visibility = View.GONE
            }
            is SigninFragment -> {
                onboardingHeaderFragment.startLoginTransition()
            }
        }
    }

    // super pops the stack first, then the header is refreshed for whichever fragment now fills
    // the content container, if it is an OnboardingBaseFragment.
    fun onBack() {
        KeyboardUtil.hideSoftKeyboard(this)
        super.onBackPressed()

        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_content)
        if (currentFragment is OnboardingBaseFragment) {
            updateBackImage(currentFragment)
        }
    }

    override fun onBackPressed() {
        if (allowBack) {
            // With two or fewer back-stack entries the activity finishes instead of popping; with
            // three or more, onBack pops one step.
            if (supportFragmentManager.backStackEntryCount <= 2) {
                finish()
            } else {
                onBack()
            }
        }
    }

    // Delivered by the Otto bus because the activity registers in onCreate.
    @Subscribe
    fun onBackPrevent(backEvent: BackEvent) {
        Logger.d(TAG, "allowBack ${backEvent.allowBack}")
        allowBack = backEvent.allowBack
    }

    companion object {
        const val TAG = "OnboardingActivity"

        /**
         * The deeplink is stored as the intent data, where showInitialScreenAnimated reads it. The
         * default null means no link.
         */
        fun startActivity(context: Context, deeplink: Uri? = null) {
            val intent = Intent(context, OnboardingActivity::class.java)
            intent.data = deeplink
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            // Runs after startActivity so the calling activity can close once the new one is
            // launched.
            BaseActivity.finishActivityIfNeeded(context)
        }
    }
}
