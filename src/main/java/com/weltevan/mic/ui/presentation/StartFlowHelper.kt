/*
 * Runs a fixed sequence of onboarding screens (expired subscription, push notification permission,
 * microphone permission) and then calls the completion callback. Steps whose condition no longer
 * holds are skipped, because the conditions are re-read at each search. Each started step reports
 * back through a callback or a one-shot bus subscriber, which calls showNextStep to search onward
 * from that step. The companion flag is set whenever showStartFlow runs, so shouldShowStartFlow
 * stays false from then on.
 */
package com.weltevan.mic.ui.presentation

import android.content.Context

import com.weltevan.mic.bl.expired.ExpiredSubscriptionHelper
import com.weltevan.mic.bl.onboarding.PostSubscriptionOnboardingHelper
import com.weltevan.mic.bl.permissions.PermissionManager
import com.weltevan.mic.ui.onboarding.OnboardingMicrophonePermissionActivity
import com.weltevan.mic.ui.onboarding.OnboardingPushNotificationPermissionActivity
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

class StartFlowHelper(val context: Context, val completion: () -> Unit) {
	private enum class Step(val value: String) {
		ExpiredSubscription("expired subscription"),
		PushNotificationsPermission("permission for push notifications"),
		MicrophonePermission("permission for microphone")
	}

	companion object {
		private const val TAG = "StartFlowHelper"

		/**
		 * Lives in the companion and nothing here clears it, so it holds for the rest of the
		 * process.
		 */
		private var startFlowHelperIsShown = false

		private val shouldShowSubscriptionFlow: Boolean
			get() = ExpiredSubscriptionHelper.shouldShowSubscriptionFlow

		private val shouldShowPermissionsNotifications: Boolean
			get() = PermissionManager.notificationsPermissionGranted.not()

		private val shouldShowPermissionsMicrophone: Boolean
			get() = PermissionManager.microphonePermissionGranted.not()

		/**
		 * True only if the flow has not run yet and at least one step still applies.
		 */
		val shouldShowStartFlow: Boolean
			get() = startFlowHelperIsShown.not() && (
					shouldShowSubscriptionFlow || shouldShowPermissionsNotifications || shouldShowPermissionsMicrophone
					)

		fun showStartFlow(context: Context, completion: () -> Unit) {
			startFlowHelperIsShown = true
			var instance: StartFlowHelper? = null
			// The wrapper clears the captured reference before forwarding to the caller's
			// completion.
			instance = StartFlowHelper(context) {
				instance = null
				completion()
			}
			instance?.showStartFlow()
		}
	}

	init {
		Logger.d(TAG, "Start flow helper initialized")
	}

	fun deinit() {
		Logger.d(TAG, "Start flow helper deinitialized")
	}

	private fun showStartFlow() {
		Logger.d(TAG, "Showing onboarding...")
		// If no step applies, completion runs at once and no screen is shown.
		findNextStep()
			?.let {
				build(it)
				Logger.d(TAG, "Showing onboarding... Done")
			}
			?: run {
				Logger.e(TAG, "Getting entry point... Failed to find entry step")
				completion()
			}
	}

	private fun shouldShow(step: Step) = when (step) {
		Step.ExpiredSubscription -> shouldShowSubscriptionFlow
		Step.PushNotificationsPermission -> shouldShowPermissionsNotifications
		Step.MicrophonePermission -> shouldShowPermissionsMicrophone
	}

	/**
	 * Walks the list recursively from the step after currentStep, or from the first if null.
	 * Example: with the subscription valid, notifications granted and the microphone denied,
	 * ExpiredSubscription is skipped, then PushNotificationsPermission is skipped, and
	 * MicrophonePermission is returned.
	 */
	private fun findNextStep(currentStep: Step? = null): Step? {
		val steps = arrayListOf(
				Step.ExpiredSubscription,
				Step.PushNotificationsPermission,
				Step.MicrophonePermission
		)
		val nextStep = currentStep
				?.let {
					val currentIndex = steps.indexOf(currentStep)
					when {
						// When currentStep is the last step (index 2, which is not below 2), the
						// return null exits findNextStep entirely and ends the search.
						currentIndex >= 0 -> currentIndex
								.takeIf { it < steps.size - 1 }
								?.let { steps[it + 1] }
								?: return null
						else -> steps.first()
					}
				}
				?: steps.first()
		return when {
			shouldShow(nextStep) -> nextStep
			else -> findNextStep(nextStep)
		}
	}

	/**
	 * When no later step applies, the flow ends through finishFlow.
	 */
	private fun showNextStep(currentStep: Step): Unit =
			findNextStep(currentStep)
					?.let(::build)
					?: finishFlow()

	private fun finishFlow() {
		completion()
	}

	private fun build(step: Step) =
			when (step) {
				// The subscription flow takes a callback that runs when it ends, which continues
				// from this step.
				Step.ExpiredSubscription -> ExpiredSubscriptionHelper.showSubscriptionFlow { showNextStep(step) }
				Step.PushNotificationsPermission -> {
					// The subscriber unregisters itself on its first event, so each step advances
					// the flow only once.
					OnboardingPushNotificationPermissionActivity.startActivity(object {
						@Subscribe
						fun onEvent(event: PostSubscriptionOnboardingHelper.OnboardingPushNotificationsPermission) {
							BusProvider.bus.unregister(this)
							showNextStep(step)
						}
					})
				}
				Step.MicrophonePermission -> {
					OnboardingMicrophonePermissionActivity.startActivity(object {
						@Subscribe
						fun onEvent(event: PostSubscriptionOnboardingHelper.OnboardingMicrophonePermission) {
							BusProvider.bus.unregister(this)
							showNextStep(step)
						}
					})
				}
			}
}
