/*
 * Application subclass that builds the app-wide services once at startup and answers the identity
 * and navigation hooks of ToolApplication. onCreate runs in a fixed order: Realm and Foreground,
 * the Dagger component, DbFlow with the MIC and shared database holders, hearing assessment and
 * MIC setup, then the streaming subscription presenter. Next it resets resources to a default
 * configuration and routes uncaught Rx errors to the log. Last, for an authorized user, it uses
 * the subscription and onboarding state to choose whether the hearing assessment screen is shown,
 * and may close that screen once a fresh subscription check succeeds.
 */
package com.weltevan.soniccloud

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.micGeneratedDatabaseHolder
import com.raizlabs.android.dbflow.config.sharedGeneratedDatabaseHolder
import com.weltevan.hatool.HATInitializer
import com.weltevan.hatool.bl.assessment.HearingAssessmentManager
import com.weltevan.mic.MICInitializer
import com.weltevan.mic.bl.expired.ExpiredSubscriptionHelper
import com.weltevan.mic.ui.presentation.TransitionsMediator
import com.weltevan.soniccloud.ui.OnboardingActivity
import com.weltevan.streaming.MobileStreamingInitializer
import com.weltevan.streaming.MobileStreamingSubscriptionFlowPresenter
import com.weltevan.toolbox.AbstractHATInitializer
import com.weltevan.toolbox.AbstractMICInitializer
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.di.components.AppComponent
import com.weltevan.toolbox.di.components.DaggerAppComponent
import com.weltevan.toolbox.di.modules.ApiModule
import com.weltevan.toolbox.di.modules.AppModule
import com.weltevan.toolbox.di.modules.NetModule
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Foreground
import com.weltevan.toolbox.util.Logger
import io.reactivex.plugins.RxJavaPlugins
import io.realm.Realm

class App : ToolApplication() {

    var shouldPlaySplashAnim = true
    /**
     * Assigned only in onCreate; reading applicationComponent before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appComponent: AppComponent

    companion object {
        /**
         * The cast throws if the running application object is not an App.
         */
        val instance: App
            get() = ToolApplication.app as App
    }

    override fun showSubscriptionFlow() {
        ExpiredSubscriptionHelper.showSubscriptionFlow()
    }

    override val mICInitializer: AbstractMICInitializer get() {
        return MICInitializer
    }

    override val hATInitializer: AbstractHATInitializer get() {
        return  HATInitializer
    }

    override val applicationComponent: AppComponent get() {
        return  appComponent
    }

    override fun onCreate() {
        super.onCreate()

        Realm.init(this)

        Foreground.init(this)

        // Dagger
        appComponent = DaggerAppComponent
                .builder()
                .appModule(AppModule(this))
                .netModule(NetModule(com.weltevan.toolbox.configuration.BuildConfiguration.baseUrl))
                .apiModule(ApiModule())
                .build()

        // DbFlow
        val builder = FlowConfig.Builder(this)
                .addDatabaseHolder(micGeneratedDatabaseHolder::class.java)
                .addDatabaseHolder(sharedGeneratedDatabaseHolder::class.java)
        // Both holders are registered before any module setup below runs, so SharedDatabase tables
        // such as CoreDspParametersSet can be queried from this point on.
        FlowManager.init(builder.build())

        // Hearing Assessment
        HearingAssessmentManager.shared

        // Mic initialization
        MICInitializer.performInitialization(this)

        // Streaming
        MobileStreamingInitializer.configureExoMedia()
        // Lets the streaming module ask about and open the subscription flow through the same
        // helper used by showSubscriptionFlow.
        MobileStreamingInitializer.subscriptionFlowPresenter = object : MobileStreamingSubscriptionFlowPresenter {
            override fun shouldShowSubscriptionFlow(): Boolean {
                return ExpiredSubscriptionHelper.shouldShowSubscriptionFlow
            }

            override fun showSubscriptionFlow() {
                ExpiredSubscriptionHelper.showSubscriptionFlow()
            }
        }

        // Reset the resources to the default configuration so system font scaling does not affect the layouts
        val resources = super.getResources()
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)

        // Logging Rx Errors instead of Crashing
        RxJavaPlugins.setErrorHandler { e -> Logger.e("App", "Uncaught Rx error ", e) }

        // A null isAuthorized counts as not authorized and leaves isShowingHAT as it was. A flag
        // that is null or false counts as onboarding finished: subscribed and finished gives
        // false, while no subscription or a true flag gives true.
        if (UserService.isAuthorized == true) {
            if (SubscriptionService.sharedInstance.hasSubscription() && UserService.autorizedUserMetaInfoFlag(UserService.UserMetaInfoName.SHOULD_FINISH_ONBOARDING) != true) {
                TransitionsMediator.isShowingHAT = false
            } else {
                // Show the Hearing Screen while the subscription is not yet ready
                TransitionsMediator.isShowingHAT = true
            }
        }

        // The status is fetched again because the cached state can be stale; the assessment is
        // closed only when the call returns no error and the same subscription and onboarding test
        // now passes.
        if (TransitionsMediator.isShowingHAT){
            SubscriptionService.sharedInstance.getSubscriptionStatus(true) { subscription, error ->
                if (error == null && SubscriptionService.sharedInstance.hasSubscription() && UserService.autorizedUserMetaInfoFlag(UserService.UserMetaInfoName.SHOULD_FINISH_ONBOARDING) != true) {
                    Logger.d("App", "MIC will be opened as part of HAT finishing process")
                    HATInitializer.quitHearingAssessment()
                }
            }
        }
    }

    override fun onTerminate() {
        // Drops any bus subscription held by this object before DbFlow is torn down.
        BusProvider.bus.unregister(this)
        FlowManager.destroy()
        super.onTerminate()
    }

    override val applicationId: String get() {
        // A fixed string, not read from the package or the build configuration.
        return "com.weltevan.soniccloud"
    }

    // ########################## App Identity ########################################

    override val launcherIcon: Int get() {
        return R.mipmap.ic_launcher
    }

    override val notificationIcon: Int get() {
        return R.mipmap.notification_icon
    }

    // ########################## Deeplinking ########################################

    override fun openMobileClient(context: Context) {
        MICInitializer.startMIC(context)
    }

    override fun logout(context: Context?) {
        UserService.logout {
            // Cleared inside the logout callback, so it changes only after UserService reports
            // that logout is done.
            shouldPlaySplashAnim = false
            // A null context falls back to the application object.
            OnboardingActivity.startActivity(context ?: ToolApplication.app)
        }
    }

    /**
     * The whole URI goes to OnboardingActivity, which does its own routing.
     */
    override fun openDeeplink(deeplinkUri: Uri) {

        // Forward to OnboardingActivity
        OnboardingActivity.startActivity(this, deeplinkUri)
    }

    override fun relogin() {
        // Uses the Retrofit and API instances from the Dagger component built in onCreate.
        UserService.reLogin(applicationComponent.api(), applicationComponent.retrofit())
    }
}
