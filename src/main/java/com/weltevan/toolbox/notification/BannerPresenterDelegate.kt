/*
 * Callbacks made before and after a BannerPresenter shows and hides a banner.
 */
package com.weltevan.toolbox.notification

interface BannerPresenterDelegate {
	fun willShowBanner(presenter: BannerPresenter)
	fun didShowBanner(presenter: BannerPresenter)
	fun willHideBanner(presenter: BannerPresenter)
	fun didHideBanner(presenter: BannerPresenter)
}
