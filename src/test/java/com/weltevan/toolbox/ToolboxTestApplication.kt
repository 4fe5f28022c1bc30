package com.weltevan.toolbox

import android.content.Context
import android.net.Uri
import com.weltevan.backend.BackendStandIn
import com.weltevan.toolbox.di.components.AppComponent
import com.weltevan.toolbox.di.components.DaggerAppComponent
import com.weltevan.toolbox.di.modules.AppModule
import com.weltevan.toolbox.di.modules.NetModule

/**
 * The Application the toolbox tests run under, wired like the app's own (the app class joins the
 * build with its part): the same Dagger graph, pointed at the loopback backend stand-in.
 */
class ToolboxTestApplication : ToolApplication() {

    override val applicationId = "com.weltevan.soniccloud"
    override val launcherIcon = android.R.drawable.sym_def_app_icon
    override val notificationIcon = android.R.drawable.stat_notify_more
    override val applicationComponent: AppComponent by lazy {
        DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .netModule(NetModule(BackendStandIn.start()))
            .build()
    }
    /**
     * A throwing getter rather than a thrown value: constructing the application still succeeds,
     * and only a test that reaches the hearing tool initializer fails.
     */
    override val hATInitializer: AbstractHATInitializer get() = throw UnsupportedOperationException()
    /** No calling client in these tests: no headset, no weak network, no calls. */
    override val mICInitializer: AbstractMICInitializer = object : AbstractMICInitializer() {
        private var headsetOn = false
        private var weakNetwork = false
        // Both flags start false and change only through their setters, so a test sees exactly
        // what it set.
        override fun isHeadsetOn() = headsetOn
        override fun setHeadsetOn(headsetOn: Boolean) { this.headsetOn = headsetOn }
        override fun isWeakNetwork() = weakNetwork
        override fun setWeakNetwork(weakNetwork: Boolean) { this.weakNetwork = weakNetwork }
        override fun handleCallStarted() {}
        override fun handleResumeScoFromSpeaker() {}
        override fun handleCallTerminated() {}
        override fun terminateAllCalls() {}
    }

    override fun logout(context: Context?) {}
    override fun relogin() {}
    override fun showSubscriptionFlow() {}
    override fun openMobileClient(context: Context) {}
    override fun openDeeplink(deeplinkUri: Uri) {}
}
