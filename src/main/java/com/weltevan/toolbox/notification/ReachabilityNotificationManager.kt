/*
 * Turns a stream of reachability states into banners and a network indicator on the app's current
 * activity. The provider's state stream is observed on the main thread and passed to
 * updateNotificationsState. That method filters each state by displayingOption, skips repeats,
 * shows a banner for the change and records it in notificationsState, the value every other path
 * reads. The shared banner presenter's isShowingBannerStream hides the indicator while a banner is
 * up and shows it again for the recorded state afterwards. Of the indicator delegate callbacks,
 * only a tap does anything.
 */
package com.weltevan.toolbox.notification

import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.NetworkUtil
import com.weltevan.toolbox.widget.banner.BannerStyle
import com.weltevan.toolbox.widget.banner.NetworkIndicatorView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Handles showing "reachability" notifications whenever the reachability state changes.
 */
class ReachabilityNotificationManager : NetworkIndicatorPresenterDelegate {

    companion object {
        const val TAG = "ReachabilityNotificationManager"
        /**
         * Created eagerly with the companion, so its init subscribes to the provider and banner
         * streams as soon as the companion is first touched.
         */
        val shared = ReachabilityNotificationManager()
    }

    enum class NotificationsState {
        None, WeakConnection, NoConnection, Connected;

        /**
         * Readable labels used when states are interpolated into log messages.
         */
        override fun toString(): String {
            return when (this) {
                None -> "None"
                WeakConnection -> "Weak Connection"
                NoConnection -> "No Connection"
                Connected -> "Connected"
            }
        }
    }

    enum class DisplayingOption {
        None, Basic, All;

        override fun toString(): String {
            return when (this) {
                None -> "None"
                Basic -> "Basic"
                All -> "All"
            }
        }

        /**
         * These are the states an option lets through, and updateNotificationsState drops any
         * other state. Basic leaves out WeakConnection, and option None admits nothing, so under
         * it no update passes.
         */
        val notificationStates: Array<NotificationsState>
            get() = when (this) {
                None -> arrayOf()
                Basic -> arrayOf(NotificationsState.NoConnection, NotificationsState.Connected)
                All -> arrayOf(NotificationsState.WeakConnection, NotificationsState.NoConnection, NotificationsState.Connected)
            }
    }

    /**
     * Disposes the previous subscription before subscribing to the new provider. Setting null only
     * disposes and leaves providerSubscription null. The old provider's deinit is not called here.
     */
    var notificationsStateProvider: ReachabilityNotificationStateProvider? = null
        set(value) {
            field = value
            providerSubscription?.dispose()
            providerSubscription = notificationsStateProvider?.stateStream?.observeOn(AndroidSchedulers.mainThread())?.subscribe { this.updateNotificationsState(it) }
        }
    /**
     * If the recorded state is not allowed under the new option, it is reset to None and the
     * indicator is hidden. For example, switching from All to Basic while WeakConnection is
     * recorded clears it. A state that is still allowed is kept.
     */
    var displayingOption = DisplayingOption.None
        set(value) {
            field = value
            if (!displayingOption.notificationStates.contains(this.notificationsState)) {
                this.notificationsState = NotificationsState.None
                networkIndicatorPresenter.hideNetworkIndicatorView()
            }
        }
    /**
     * Holds the last state accepted by updateNotificationsState or reset by displayingOption. It
     * starts as None, which makes a first Connected update silent.
     */
    var notificationsState = NotificationsState.None
    lateinit var bannerPresenter: BannerPresenter
    private lateinit var networkIndicatorPresenter: NetworkIndicatorPresenter
    private var providerSubscription: Disposable? = null

    init {
        Logger.d(TAG, "Initialized")
        this.bannerPresenter = BannerPresenter.shared
        this.networkIndicatorPresenter = NetworkIndicatorPresenter(this)
        // Assigning through the setter subscribes to the provider's stream on the main thread.
        this.notificationsStateProvider = RealReachabilityNotificationsStateProvider()
        this.providerSubscription = this.notificationsStateProvider?.stateStream?.observeOn(AndroidSchedulers.mainThread())?.subscribe { this.updateNotificationsState(it) }
        // Whenever a banner is visible the indicator is hidden. When the banner goes away, the
        // indicator returns for whatever state is recorded at that moment.
        this.bannerPresenter.isShowingBannerStream.subscribe {
            if (it) {
                this.networkIndicatorPresenter.hideNetworkIndicatorView()
            } else {
                this.showNetworkIndicator(this.notificationsState)
            }
        }
    }

    /**
     * Checks run in order: reject states the option does not allow, then reject a repeat of the
     * recorded state, then show a banner and record the new state. This method never shows the
     * indicator. That is done only by the banner stream handler or the public
     * showNetworkIndicator().
     */
    private fun updateNotificationsState(newNotificationsState: NotificationsState) {
        Logger.d(TAG, "Handling changed notifications state $newNotificationsState...")
        if (!displayingOption.notificationStates.contains(newNotificationsState)) {
            Logger.d(TAG, "Handling changed notifications state $newNotificationsState... Skipped: Don't need to show this type of notification")
            return
        }
        if (this.notificationsState == newNotificationsState) {
            Logger.d(TAG, "Handling changed notifications state $newNotificationsState... Skipped: Already showing this type of notification")
            return
        }
        if (newNotificationsState == NotificationsState.None) {
            this.networkIndicatorPresenter.hideNetworkIndicatorView()
        } else if (!(newNotificationsState == NotificationsState.Connected && this.notificationsState == NotificationsState.None)) {
            this.showBanner(newNotificationsState)
        }
        // The state is recorded even when no banner was shown, so the next identical state is
        // treated as a repeat.
        this.notificationsState = newNotificationsState
        Logger.d(TAG, "Handling changed notifications state $newNotificationsState... Done")
    }

    /**
     * Maps each connection state to a message and style on the current activity, and None shows
     * nothing. It is reached from updates, showBannerForCurrentState and indicator taps.
     */
    private fun showBanner(type: NotificationsState) {
        Logger.d(TAG, "Showing banner for notification state: $type...")
        when (type) {
            NotificationsState.Connected -> this.bannerPresenter.showBanner(ToolApplication.app.currentActivity, "Internet connection is back", BannerStyle.SUCCESS)
            NotificationsState.WeakConnection -> this.bannerPresenter.showBanner(ToolApplication.app.currentActivity, "Internet connection is weak", BannerStyle.WARNING)
            NotificationsState.NoConnection -> this.bannerPresenter.showBanner(ToolApplication.app.currentActivity, "Internet connection offline", BannerStyle.DANGER)
            else -> Logger.d(TAG, "Don't need show banner!")
        }
        Logger.d(TAG, "Showing banner for notification type: $type... Done")
    }

    /**
     * Only WeakConnection and NoConnection can produce an indicator. For NoConnection, it appears
     * only if NetworkUtil.isNetworkAvailable() is false at that moment, so a recorded NoConnection
     * shows nothing once the network is back.
     */
    private fun showNetworkIndicator(type: NotificationsState) {
        Logger.d(TAG, "Showing network indicator for notification type: $type...")
        when (type) {
            NotificationsState.WeakConnection -> this.networkIndicatorPresenter.showNetworkIndicatorView(NetworkIndicatorView.Style.Warning, ToolApplication.app.currentActivity)
            NotificationsState.NoConnection -> if (!NetworkUtil.isNetworkAvailable()) {
                this.networkIndicatorPresenter.showNetworkIndicatorView(NetworkIndicatorView.Style.Error, ToolApplication.app.currentActivity)
            }
            else -> Logger.d(TAG, "Don't need show NetworkIndicator!")
        }
        Logger.d(TAG, "Showing network indicator for notification type: $type... Done")
    }

    /**
     * Shows a banner for the current notifications state
     */
    fun showBannerForCurrentState() {
        Logger.i(TAG, "Showing banner for current state...")
        this.showBanner(this.notificationsState)
        Logger.i(TAG, "Showing banner for current state... Done")
    }

    /**
     * Force update notifications state manually from the current provider state
     */
    fun forceStateUpdate() {
        Logger.d(TAG, "Force state update...")
        // Reads the provider's current value instead of waiting for the stream, but goes through
        // the same filtering and repeat checks. With no provider, nothing happens and "Done" is
        // not logged.
        this.notificationsStateProvider?.let {
            this.updateNotificationsState(it.state)
            Logger.d(TAG, "Force state update... Done")
        }
    }

    /**
     * Re-shows the banner for the recorded state, even if that banner was already shown.
     */
    override fun didTapOnIndicator(presenter: NetworkIndicatorPresenter) {
        Logger.d(TAG, "Handling did tap on network indicator...")
        this.showBanner(this.notificationsState)
        Logger.d(TAG, "Handling did tap on network indicator... Done")
    }

    override fun willShowIndicator(presenter: NetworkIndicatorPresenter) {
        // Do nothing
    }

    override fun didShowIndicator(presenter: NetworkIndicatorPresenter) {
        // Do nothing
    }

    override fun willHideIndicator(presenter: NetworkIndicatorPresenter) {
        // Do nothing
    }

    override fun didHideIndicator(presenter: NetworkIndicatorPresenter) {
        // Do nothing
    }

    /**
     * Shows the indicator for the recorded state, subject to the same per-state rules as the
     * private overload.
     */
    fun showNetworkIndicator() {
        this.showNetworkIndicator(this.notificationsState)
    }

    fun hideNetworkIndicator() {
        this.networkIndicatorPresenter.hideNetworkIndicatorView()
    }
}
