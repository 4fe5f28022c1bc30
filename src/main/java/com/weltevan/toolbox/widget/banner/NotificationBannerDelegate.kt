/*
 * Banner callbacks: Will calls run before the popup shows or is dismissed, Did calls after.
 */
package com.weltevan.toolbox.widget.banner

interface NotificationBannerDelegate {
    fun notificationBannerWillAppear(banner: BaseNotificationBanner)
    fun notificationBannerDidAppear(banner: BaseNotificationBanner)
    fun notificationBannerWillDisappear(banner: BaseNotificationBanner)
    fun notificationBannerDidDisappear(banner: BaseNotificationBanner)
}
