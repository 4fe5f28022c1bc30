/*
 * Runs a fixed sequence of onboarding screens after subscription, gated by the persisted
 * SHOULD_SHOW_POST_SUBSCRIPTION_ONBOARDING user flag. defineState decides once whether that flag
 * becomes true, and shouldShowOnboarding reads it back. showOnboarding builds a helper, which
 * tracks STARTED on construction, then picks the first step that should show and launches its
 * activity with a one-shot bus subscriber. Each subscriber unregisters itself on its event and
 * asks findNextStep for the following step. When no step remains, finishOnboarding tracks
 * FINISHED, sets the flag to false and runs the caller's completion.
 */
package com.weltevan.mic.bl.onboarding

import android.util.Log
import com.weltevan.mic.ui.onboarding.CallReminderActivity
import com.weltevan.mic.ui.onboarding.OnboardingUserTipsActivity
import com.weltevan.mic.ui.onboarding.OnboardingWelcomeActivity
import com.weltevan.toolbox.UserFlags
import com.weltevan.toolbox.UserFlagsEnum
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.UserService.UserMetaInfoName
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

class PostSubscriptionOnboardingHelper(
    val completion: () -> Unit,
) {
    companion object {
        val TAG = "PostSubOnboardingHelper"

        val shouldShowOnboarding: Boolean
            get() {
                return UserFlags(UserFlagsEnum.SHOULD_SHOW_POST_SUBSCRIPTION_ONBOARDING).isTrue()
            }

        fun showOnboarding(completion: () -> Unit) {
            // The wrapper completion clears the captured helper reference before forwarding to the
            // caller's completion.
            var instance: PostSubscriptionOnboardingHelper? = null
            instance = PostSubscriptionOnboardingHelper {
                instance = null
                completion()
            }
            instance?.showOnboarding()
        }

        /**
         * This only ever writes true. If neither condition holds, the flag stays empty and is
         * evaluated again on the next call.
         */
        fun defineState() {
            val userFlags = UserFlags(UserFlagsEnum.SHOULD_SHOW_POST_SUBSCRIPTION_ONBOARDING)

            // Define state only if state is empty
            if (userFlags.isEmpty().not()) {
                return
            }

            // Onboarding is shown if the `should_finish_onboarding` meta info flag is set
            val shouldFinishOnboarding = UserService.autorizedUserMetaInfoFlag(
                UserMetaInfoName.SHOULD_FINISH_ONBOARDING,
            ) == true

            // Onboarding is also shown to users without a subscription
            val shouldShowForNewUsersWhoHaveNotPaid = SubscriptionService.sharedInstance.hasSubscription().not()

            // Only if one of two conditions is true we must show onboarding

            if (shouldFinishOnboarding or shouldShowForNewUsersWhoHaveNotPaid) {
                UserFlags(UserFlagsEnum.SHOULD_SHOW_POST_SUBSCRIPTION_ONBOARDING).set(true)
            }
        }
    }

    /**
     * STARTED is tracked here, on construction. If no entry step is found, completion runs without
     * FINISHED being tracked or the flag being changed.
     */
    init {
        Logger.d(TAG, "Onboarding helper initialized...")
        PostSubscriptionOnboardingTracking(PostSubscriptionOnboardingTracking.Event.STARTED).track()
    }

    fun deinit() {
        Logger.d(TAG, "Onboarding helper deinitialized...")
    }

    fun showOnboarding() {
        Logger.d(TAG, "Showing onboarding...")

        val entryStep = findNextStep(currentStep = null)

        if (entryStep == null) {
            Log.e(TAG, "Getting entry point... Failed: Entry step not found")
            completion()
            return
        }

        build(entryStep)

        Logger.d(TAG, "Showing onboarding... Done")
    }

    private enum class Step(val value: String) {
        Welcome("welcome"),
        PartnerCallReminder("partner call reminder"),
        UsefulTips("useful tips"),
    }

    /**
     * Welcome always shows. The call reminder shows only for partner program users whose
     * PARTNER_CALL_REMINDER flag is not true. UsefulTips is always skipped.
     */
    private fun shouldShow(step: Step): Boolean = when (step) {
        Step.Welcome -> true
        Step.PartnerCallReminder -> {
            val isPartner = UserService.autorizedUserMetaInfoFlag(UserMetaInfoName.PARTNER_PROGRAM_OPT_IN) == true
            val hasPassedPartnerCall = UserFlags(UserFlagsEnum.PARTNER_CALL_REMINDER).isTrue()
            isPartner && hasPassedPartnerCall.not()
        }
        Step.UsefulTips -> false
    }

    /**
     * A null step means start from the first step. Otherwise it takes the step after currentStep
     * and recurses past steps that shouldShow rejects. For a non-partner after Welcome, the trace
     * is PartnerCallReminder (rejected), then UsefulTips (rejected), then the last index, giving
     * null. Recursion depth is bounded by the three steps.
     */
    private fun findNextStep(currentStep: Step?): Step? {
        val allSteps = arrayListOf(
            Step.Welcome,
            Step.PartnerCallReminder,
            Step.UsefulTips,
        )
        val candidate = currentStep?.let {
            val currentIndex = allSteps.indexOf(it)
            if (currentIndex >= 0) {
                if (currentIndex < (allSteps.count() - 1)) {
                    allSteps[currentIndex + 1]
                } else {
                    // This non-local return exits findNextStep itself, so nothing follows the last
                    // step.
                    return null
                }
            } else {
                // An index of -1 cannot come from a Step in this list; it would restart at the
                // first step.
                allSteps.first()
            }
        } ?: allSteps.first()
        return if (shouldShow(candidate)) {
            candidate
        } else {
            findNextStep(candidate)
        }
    }

    private fun showNextStep(step: Step) {
        val nextStep = findNextStep(currentStep = step)
        // build returns Unit, which is never null, so finishOnboarding runs only when findNextStep
        // gives null.
        nextStep?.let(::build) ?: finishOnboarding()
    }

    private fun finishOnboarding() {
        Logger.d(TAG, "Finishing onboarding...")
        PostSubscriptionOnboardingTracking(PostSubscriptionOnboardingTracking.Event.FINISHED).track()
        // The flag is cleared before completion runs, so shouldShowOnboarding already reads false
        // inside the caller's completion.
        UserFlags(UserFlagsEnum.SHOULD_SHOW_POST_SUBSCRIPTION_ONBOARDING).set(false)
        completion()
        Logger.d(TAG, "Finishing onboarding... Done")
    }

    private fun build(step: Step) {
        when (step) {
            Step.Welcome -> {
                // This captures the current step so the event advances from it rather than from
                // the start.
                val showNextStep = { showNextStep(step) }
                val sub = object {
                    @Subscribe
                    fun onEvent(event: OnboardingWelcome) {
                        // Unregistering first keeps a later event of the same type from advancing
                        // twice. Each step gets a fresh subscriber object.
                        BusProvider.bus.unregister(this)
                        showNextStep()
                    }
                }
                OnboardingWelcomeActivity.startActivity(sub)
            }
            Step.PartnerCallReminder -> {
                val showNextStep = { showNextStep(step) }
                val sub = object {
                    @Subscribe
                    fun onEvent(event: OnboardingPartnerCallReminder) {
                        BusProvider.bus.unregister(this)
                        showNextStep()
                    }
                }
                CallReminderActivity.startActivity(sub)
            }
            Step.UsefulTips -> {
                val showNextStep = { showNextStep(step) }
                val sub = object {
                    @Subscribe
                    fun onEvent(event: OnboardingUserTips) {
                        BusProvider.bus.unregister(this)
                        showNextStep()
                    }
                }
                OnboardingUserTipsActivity.startActivity(sub)
            }
        }
    }

    /**
     * The Welcome subscriber matches on this type alone.
     */
    class OnboardingWelcome

    enum class OnboardingPushNotificationsPermission {
        COMPLETION,
        SKIP,
    }

    enum class OnboardingMicrophonePermission {
        COMPLETION,
        SKIP,
    }

    /**
     * Its single value is the event the call reminder subscriber waits for.
     */
    enum class OnboardingPartnerCallReminder {
        COMPLETION,
    }

    /**
     * The UsefulTips subscriber matches on this type alone.
     */
    class OnboardingUserTips
}
