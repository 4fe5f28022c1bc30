/*
 * Shows notification banners and tracks, through an observable flag, whether one is visible, with
 * the banner's own delegate callbacks updating that flag. showBanner builds a banner, registers
 * this presenter as its delegate, shows it and keeps only a weak reference to it.
 * hideCurrentBanner stores an optional completion and dismisses the banner; the completion runs
 * later, when the banner reports it has disappeared. The flag turns true when a banner will appear
 * and false when one will disappear, unless the shared queue still holds a waiting banner. One
 * shared instance lives in the companion object.
 */
package com.weltevan.toolbox.notification

import android.content.Context

import com.weltevan.toolbox.R
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.Variable
import com.weltevan.toolbox.widget.banner.BannerStyle
import com.weltevan.toolbox.widget.banner.BaseNotificationBanner
import com.weltevan.toolbox.widget.banner.NotificationBannerDelegate

import io.reactivex.Observable

import java.lang.ref.WeakReference

class BannerPresenter : NotificationBannerDelegate {
    /**
     * Weak, so this presenter never keeps a dismissed banner alive; it is cleared on disappearance
     * only when the disappearing banner is this same instance.
     */
    private var banner: WeakReference<BaseNotificationBanner>? = null
    private var _isShowingBanner = Variable(false)
    val isShowingBanner: Boolean get() = _isShowingBanner.get()
    val isShowingBannerStream: Observable<Boolean> get() = _isShowingBanner.asObservable()
    /**
     * Invoked and cleared in notificationBannerDidDisappear, so a second hide call before the
     * banner disappears replaces the first completion, and that first completion never runs.
     */
    private var hideBannerCompletion: (() -> Unit)? = null
    /**
     * The queue's head is the banner already shown, since addBanner and showNext show only index
     * 0; so a count of 2 means one banner is waiting, while 1 means none is.
     */
    private val hasQueuedBanners
        get() = NotificationBannerQueue.default.numberOfBanners > 1

    fun showBanner(context: Context?, title: String, style: BannerStyle, layout: Int = R.layout.banner) {
        Logger.d(TAG, "Showing banner with title: $title...")
        if(context == null) return
        val newBanner = BaseNotificationBanner(context, title,  style, layout)
        newBanner.setDelegate(this)
        newBanner.show(true)
        banner = WeakReference(newBanner)
        Logger.d(TAG, "Showing banner with title: $title... Done")
    }

    /**
     * With no live banner the completion is not stored and is never called.
     */
    fun hideCurrentBanner(completion: (() -> Unit)? = null) {
        Logger.d(TAG, "Dismissing current banner...")
        if (banner?.get() != null) {
            hideBannerCompletion = completion
            banner?.get()?.dismiss()
            Logger.d(TAG, "Dismissing current banner... Done")
        } else {
            Logger.d(TAG, "Dismissing current banner... Skipped: There is no banner")
        }
    }

    fun eraseQueue() {
        Logger.d(TAG, "Erasing banner queue...")
        NotificationBannerQueue.default.removeAll()
        Logger.d(TAG, "Erasing banner queue... Done")
    }

    override fun notificationBannerWillAppear(banner: BaseNotificationBanner) {
        _isShowingBanner.set(true)
    }

    override fun notificationBannerDidAppear(banner: BaseNotificationBanner) {

    }

    override fun notificationBannerWillDisappear(banner: BaseNotificationBanner) {
        // Stays "showing" while another banner is waiting in the queue
        if(!hasQueuedBanners) _isShowingBanner.set(false)
    }



    override fun notificationBannerDidDisappear(banner: BaseNotificationBanner) {
        // Identity check so an older banner disappearing does not clear the reference to a newer
        // one.
        if (this.banner?.get() === banner) this.banner = null
        if (hideBannerCompletion != null) {
            hideBannerCompletion!!.invoke()
        }
        hideBannerCompletion = null
    }

    init{
        Logger.d(TAG, "Initialized")

    }

    companion object {
        const val TAG = "BannerPresenter"
        val shared = BannerPresenter()
    }
}
