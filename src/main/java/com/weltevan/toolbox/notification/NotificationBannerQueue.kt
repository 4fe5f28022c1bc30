/*
 * First-in, first-out list of banners whose head is the one shown. Adding shows a banner only when
 * it lands at index 0. showNext drops the head, shows the new head, and tells its callback whether
 * the queue is now empty.
 */
package com.weltevan.toolbox.notification

import com.weltevan.toolbox.widget.banner.BaseNotificationBanner

class NotificationBannerQueue {
    var banners: ArrayList<BaseNotificationBanner> = ArrayList()

    val numberOfBanners: Int get() = banners.size

    fun addBanner(banner: BaseNotificationBanner) {
        banners.add(banner)
        if (banners.indexOf(banner) == 0) banner.show(false)
    }

    fun showNext(callback: (Boolean) -> Unit) {
        if(!banners.isEmpty()) banners.removeAt(0)
        val banner = banners.firstOrNull()
        if (banner != null) {
            banner.show(false)
            // false means another banner was shown; true means the queue is empty.
            callback.invoke(false)
        } else callback.invoke(true)
    }

    fun removeAll() {
        banners.clear()
    }



    companion object {
        val default: NotificationBannerQueue = NotificationBannerQueue()
    }
}
