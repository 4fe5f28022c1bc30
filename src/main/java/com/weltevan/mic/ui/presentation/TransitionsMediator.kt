/*
 * A singleton that routes into the main tab screen, running the start flow first when it applies,
 * and listens on the bus for login events.
 */
package com.weltevan.mic.ui.presentation

import android.content.Context

import com.weltevan.mic.bl.onboarding.PostSubscriptionOnboardingHelper
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.toolbox.event.LoginEvent
import com.weltevan.toolbox.notification.ReachabilityNotificationManager
import com.weltevan.toolbox.util.BusProvider
import com.squareup.otto.Subscribe

object TransitionsMediator {
	var isShowingHAT: Boolean = false
	init {
		// A Kotlin object's init runs on first access, so login events posted before then are not
		// received.
		BusProvider.bus.register(this)
	}

	fun startMIC(context: Context, withAnim: Boolean = true) {
		isShowingHAT = false
		// Resets the flag and notification display option before any screen is shown.
		ReachabilityNotificationManager.shared.displayingOption = ReachabilityNotificationManager.DisplayingOption.Basic
		when {
			// The tab bar activity starts only after the start flow's completion callback.
			StartFlowHelper.shouldShowStartFlow -> StartFlowHelper.showStartFlow(context) {
				MICTabBarActivity.startActivity(context, withAnim)
			}
			else -> MICTabBarActivity.startActivity(context, withAnim)
		}
	}

	@Subscribe
	fun onReceiveLoginEvent(event: LoginEvent) {
		// Only login and relogin trigger handling; other LoginEvent values are ignored.
		if (event == LoginEvent.UserDidLoginNotification || event == LoginEvent.UserDidReloginNotification) handleLogin()
	}

	private fun handleLogin() {
		PostSubscriptionOnboardingHelper.defineState()
	}
}
