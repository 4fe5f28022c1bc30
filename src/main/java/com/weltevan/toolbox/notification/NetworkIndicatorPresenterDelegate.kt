/*
 * Callbacks a NetworkIndicatorPresenter makes around showing and hiding its indicator, and when
 * the indicator is tapped.
 */
package com.weltevan.toolbox.notification

interface NetworkIndicatorPresenterDelegate {
	fun willShowIndicator(presenter: NetworkIndicatorPresenter)
	fun didShowIndicator(presenter: NetworkIndicatorPresenter)
	fun willHideIndicator(presenter: NetworkIndicatorPresenter)
	fun didHideIndicator(presenter: NetworkIndicatorPresenter)
	fun didTapOnIndicator(presenter: NetworkIndicatorPresenter)
}
