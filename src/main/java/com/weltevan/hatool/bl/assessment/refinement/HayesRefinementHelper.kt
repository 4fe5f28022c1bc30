/*
 * Runs a multi-step refinement flow as a state machine over HayesRefinementStep. performRefinement
 * resumes at the step stored in resultManager.refinementCounter, and perform runs each step and
 * then picks the next one from the user's answers. Each step opens a chain of activities and hands
 * each one an anonymous Otto subscriber that unregisters itself on its first event, then opens the
 * next screen or calls the step's callback. Test calls and subscription screens read currentStep
 * to choose their channel and tracking labels, so perform must set it before it runs a step.
 * cleanup stops playback, leaves the bus and releases any advanced refinement helper.
 */
package com.weltevan.hatool.bl.assessment.refinement

import com.weltevan.hatool.bl.assessment.HearingAssessmentResultManager
import com.weltevan.hatool.bl.assessment.subscription.SubscriptionHelper
import com.weltevan.hatool.common.ErrorClosure
import com.weltevan.hatool.ui.refinement.hayes.HayesRefinementCallActivity
import com.weltevan.hatool.ui.refinement.hayes.HayesRefinementCalibrationActivity
import com.weltevan.hatool.ui.refinement.hayes.HayesRefinementImprovementActivity
import com.weltevan.hatool.ui.refinement.hayes.HayesRefinementMakeCallActivity
import com.weltevan.hatool.ui.refinement.hayes.HayesRefinementStartCalibrationCallActivity
import com.weltevan.hatool.ui.refinement.hayes.HayesRefinementStartTestCallActivity
import com.weltevan.toolbox.hpsclient.tracking.refinement.HayesRefinementTracking
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Keeps one refinement session: the current step, the caller's completion callback and at most one
 * AdvancedRefinementHelper at a time. Callers should call cleanup when they are done, because init
 * registers this object on the shared bus.
 */
class HayesRefinementHelper(
    override var resultManager: HearingAssessmentResultManager,
    override var mediaManager: RefinementMediaManager
) : RefinementHelper {
    // region Managers
    private var advancedRefinementHelper: AdvancedRefinementHelper? = null
    // endregion

    // region Callback
    private lateinit var completion: (Boolean) -> Unit
    // endregion

    // region Handlers
    var onboardingFinishedHandler: (() -> Unit)? = null
    // endregion

    // region Current Step
    internal var currentStep: HayesRefinementStep = HayesRefinementStep.CALIBRATION
        /**
         * The setter is private, so only perform moves the flow forward. Each assignment is also
         * written through to the result manager.
         */
        private set(newValue) {
            field = newValue

            // Set refinement counter
            try {
                // Stores the step's value as the progress counter, which performRefinement later
                // maps back to a step so a new session resumes where this one stopped. For
                // example, a session that reached ADVANCED_REFINEMENT restarts at
                // ADVANCED_REFINEMENT rather than CALIBRATION. A failed write is swallowed, so the
                // in-memory step still changes but the stored progress may lag.
                resultManager.refinementCounter = newValue.value
            } catch (ex: Exception) {
                // Ignore exception if it fails
            }
        }
    // endregion

    // region Initializers
    init {
        // The class has no @Subscribe methods of its own. The registration is paired with the
        // unregister in cleanup.
        Logger.d(TAG, "Hayes refinement helper initialized")

        // Register for events
        BusProvider.bus.register(this)
    }
    // endregion

    // region Deinitializers
    override fun cleanup() {
        // Order matters: playback is stopped first so no audio outlives the session, then the bus
        // listener and the advanced helper are released.
        Logger.d(TAG, "Hayes refinement helper deinitialized")

        // Stop playing
        mediaManager.playbackController.stop()

        // Unregister
        BusProvider.bus.unregister(this)

        // Cleanup of managers
        cleanAdvancedRefinementHelper()
    }
    // endregion

    // region Refinement related methods
    override fun performRefinement(completion: (Boolean) -> Unit) {
        // The completion callback is stored here, before any step runs. finishRefinement and the
        // final skip path read the lateinit field, so those paths need this method to have been
        // called first.
        Logger.d(TAG, "Starting Hayes refinement...")

        // Completion closure
        this.completion = completion

        // Retrieve initial step
        val initialStep = HayesRefinementStep.getHayesRefinementStep(resultManager.refinementCounter)
        // If the stored counter maps to UNKNOWN, the method logs and returns without running a
        // step or invoking completion. The caller then gets no result at all.
        if (initialStep == HayesRefinementStep.UNKNOWN) {
            // Wrong initial value
            Logger.e(TAG, "ERROR: Wrong initial step value")
            // A caller that waits on completion will keep waiting in this case.
            return
        }

        // Start initial step
        perform(initialStep)
    }

    /**
     * Only forwards to the playback controller. Step and activity state are left untouched, so
     * resume continues the same screen.
     */
    override fun pause() {
        // Pause audio playback(s)
        mediaManager.playbackController.pause()
    }

    /**
     * Counterpart of pause. It resumes whatever the playback controller was playing.
     */
    override fun resume() {
        // Resume audio playback(s)
        mediaManager.playbackController.resume()
    }

    /**
     * Runs one step and chains into the next from inside the step's callback, so the whole flow is
     * a series of nested asynchronous calls rather than a loop. Every path ends in
     * finishRefinement or completion(false).
     */
    private fun perform(step: HayesRefinementStep) {
        // The step is assigned before its branch runs, which persists progress and lets
        // performTestCall and showSubscriptionFlow read the right step.
        Logger.d(TAG, "Performing step: $step")

        // Set current step
        currentStep = step

        // Perform step
        when (step) {
            // First step of a fresh session. Calibration is followed unconditionally by the
            // calibration test call.
            HayesRefinementStep.CALIBRATION -> {
                Logger.d(TAG, "Calibration")
                // The lambda ignores the error argument, so both a finished and a cancelled
                // calibration lead to CALIBRATION_TEST_CALL.
                performCalibration {
                    // Move to next
                    perform(HayesRefinementStep.CALIBRATION_TEST_CALL)
                }
            }
            // The user's answer on the improvement screen picks the branch. Yes goes on to
            // advanced refinement. No ends onboarding and offers a subscription.
            HayesRefinementStep.CALIBRATION_TEST_CALL -> {
                Logger.d(TAG, "Calibration test call")
                performTestCall {
                    // See if we need advanced refinement
                    if (it) {
                        // Further improvement
                        Logger.d(TAG, "Calibration further improvement: YES")
                        // Skips the purchase offer and goes straight to advanced refinement, so
                        // onboardingFinishedHelper is not called on this branch yet.
                        perform(HayesRefinementStep.ADVANCED_REFINEMENT)
                    } else {
                        // No further improvement
                        Logger.d(TAG, "Calibration further improvement: NO")
                        // Called before the purchase step so the final parameters are saved and
                        // the handler fires before the subscription screen appears.
                        onboardingFinishedHelper()
                        // Subscribing here ends the whole flow with completion(true). Skipping
                        // continues into advanced refinement.
                        perform(HayesRefinementStep.CALIBRATION_PURCHASE)
                    }
                }
            }
            // The skip button reads "Keep Refining" because skipping leads to ADVANCED_REFINEMENT
            // rather than ending the flow.
            HayesRefinementStep.CALIBRATION_PURCHASE -> {
                Logger.d(TAG, "Purchase after calibration")
                // If currentStep did not match a purchase step, showSubscriptionFlow would return
                // without calling either callback. perform sets the matching step just before this
                // call.
                showSubscriptionFlow(
                    onSubscribed = {
                        // Success flow
                        Logger.d(TAG, "Successful")
                        finishRefinement()
                    },
                    skipTitle = "Keep Refining",
                    onSkipped = {
                        // Skip flow
                        Logger.d(TAG, "Skipped")
                        perform(HayesRefinementStep.ADVANCED_REFINEMENT)
                    }
                )
            }
            // Reached either from a Yes after the calibration test call or from a skipped
            // calibration purchase. In both cases it is followed by its own test call.
            HayesRefinementStep.ADVANCED_REFINEMENT -> {
                Logger.d(TAG, "Advanced refinement")
                // The callback takes no error, so a cancelled advanced refinement also moves on to
                // the test call.
                performAdvancedRefinement {
                    // Move to next step
                    perform(HayesRefinementStep.ADVANCED_REFINEMENT_TEST_CALL)
                }
            }
            // Same shape as the calibration test call, one level further. Yes leads to the
            // supercharged call, and No ends onboarding and offers a subscription.
            HayesRefinementStep.ADVANCED_REFINEMENT_TEST_CALL -> {
                Logger.d(TAG, "Advanced refinement test call")
                // performTestCall picks the two-loop channel and the advanced refinement tracking
                // label because currentStep was just set to this step.
                performTestCall {
                    // See if we need super charged
                    if (it) {
                        // Further improvement
                        Logger.d(TAG, "Advanced refinement further improvement: YES")
                        // Goes straight to the supercharged call without a purchase offer in
                        // between.
                        perform(HayesRefinementStep.SUPER_CHARGED_TEST_CALL)
                    } else {
                        // No further improvement
                        Logger.d(TAG, "Advanced refinement further improvement: NO")
                        // The handler can fire more than once per session. For example, No after
                        // calibration fires it, a skipped purchase leads to advanced refinement,
                        // and a second No fires it again here.
                        onboardingFinishedHelper()
                        // Second purchase offer, shown only after a No at the advanced refinement
                        // test call.
                        perform(HayesRefinementStep.ADVANCED_REFINEMENT_PURCHASE)
                    }
                }
            }
            // As with the calibration offer, skipping moves deeper into refinement instead of
            // ending the flow.
            HayesRefinementStep.ADVANCED_REFINEMENT_PURCHASE -> {
                Logger.d(TAG, "Purchase after advanced refinement")
                // Subscribing ends the flow with completion(true). Skipping goes to
                // SUPER_CHARGED_TEST_CALL.
                showSubscriptionFlow(
                    onSubscribed = {
                        // Success flow
                        Logger.d(TAG, "Successful")
                        finishRefinement()
                    },
                    skipTitle = "Keep Refining",
                    onSkipped = {
                        // Skip flow
                        Logger.d(TAG, "Skipped")
                        perform(HayesRefinementStep.SUPER_CHARGED_TEST_CALL)
                    }
                )
            }
            // Last test call. The callback ignores the Yes/No answer, so every outcome leads to
            // the final purchase offer.
            HayesRefinementStep.SUPER_CHARGED_TEST_CALL -> {
                Logger.d(TAG, "Supercharged test call")
                // The true flag given to the call screens comes from currentStep being this step.
                performTestCall {
                    // Move to next step
                    onboardingFinishedHelper()
                    // The final offer is reached here, after a Yes at the advanced refinement test
                    // call, or after a skipped advanced refinement purchase.
                    perform(HayesRefinementStep.SUPER_CHARGED_TEST_CALL_PURCHASE)
                }
            }
            // This is the only purchase step whose skip ends the flow. That is why it passes no
            // skipTitle.
            HayesRefinementStep.SUPER_CHARGED_TEST_CALL_PURCHASE -> {
                Logger.d(TAG, "Purchase after supercharged call")
                // skipTitle stays null here, while the two earlier offers pass "Keep Refining".
                showSubscriptionFlow(
                    onSubscribed = {
                        // Success flow
                        Logger.d(TAG, "Successful")
                        finishRefinement()
                    },
                    onSkipped = {
                        // Skip flow
                        Logger.d(TAG, "Skipped")
                        completion(false)
                    }
                )
            }
            else -> {
                // Reached for UNKNOWN or any other value. The flow stops here without calling
                // completion.
                Logger.e(TAG, "ERROR: Wrong step $step")
            }
        }
    }

    /**
     * Part of the RefinementHelper contract. This class does nothing in it.
     */
    override fun startFinishRefinement() {}

    /**
     * Reached only from the onSubscribed callbacks, so true means the user subscribed at one of
     * the three offers.
     */
    private fun finishRefinement() {
        Logger.d(TAG, "Finished Hayes refinement")

        // Completion
        completion(true)
    }
    // endregion

    // region Utility methods
    private fun performCalibration(completion: (HayesRefinementHelperError?) -> Unit) {
        // Track event
        HayesRefinementTracking(
            HayesRefinementTracking.Event.ACTION,
            action = HayesRefinementTracking.Action.STARTED,
            forEvent = HayesRefinementTracking.ForEvent.CALIBRATION
        ).track()

        // Screen before the calibration. Its listener opens the calibration screen only when the
        // event is COMPLETION. Any other event is treated as a cancel.
        HayesRefinementStartCalibrationCallActivity.startActivity(object : Any() {
            // Each anonymous listener unregisters itself first, so a repeated event cannot run the
            // next screen twice.
            @Subscribe
            fun onEvent(event: RefinementHelper.StartCalibrationCall) {
                // Unregister listener
                BusProvider.bus.unregister(this)

                // Handle event
                if (event == RefinementHelper.StartCalibrationCall.COMPLETION) {
                    // Any RefinementCalibration event counts as finished. The handler does not
                    // check which value arrived.
                    HayesRefinementCalibrationActivity.startActivity(object : Any() {
                        @Subscribe
                        fun onEvent(event: RefinementHelper.RefinementCalibration) {
                            // Unregister listener
                            BusProvider.bus.unregister(this)

                            // Stop playback
                            mediaManager.playbackController.stop()

                            // Track event
                            HayesRefinementTracking(
                                HayesRefinementTracking.Event.ACTION,
                                action = HayesRefinementTracking.Action.FINISHED,
                                forEvent = HayesRefinementTracking.ForEvent.CALIBRATION
                            ).track()

                            // Calibration completed
                            completion(null)
                        }
                    })
                } else {
                    // Track event
                    HayesRefinementTracking(
                        HayesRefinementTracking.Event.ACTION,
                        action = HayesRefinementTracking.Action.CANCELED,
                        forEvent = HayesRefinementTracking.ForEvent.CALIBRATION
                    ).track()

                    // Calibration cancelled
                    completion(HayesRefinementHelperError.FailedToStartCall)
                }
            }
        })
    }

    /**
     * Creates a fresh AdvancedRefinementHelper each time, after releasing any previous one, so at
     * most one exists per session.
     */
    private fun performAdvancedRefinement(done: () -> Unit) {
        // Clean any previous managers
        cleanAdvancedRefinementHelper()

        // Track event
        HayesRefinementTracking(
            HayesRefinementTracking.Event.ACTION,
            action = HayesRefinementTracking.Action.STARTED,
            forEvent = HayesRefinementTracking.ForEvent.ADVANCED_REFINEMENT
        ).track()

        // Manager
        advancedRefinementHelper = AdvancedRefinementHelper(
            AdvancedRefinementHelper.AdvancedRefinementStyle.MIC,
            mediaManager
        )

        // Start performing advanced refinement
        advancedRefinementHelper?.performAdvancedRefinement(object : ErrorClosure {
            // Success and cancel are told apart only for tracking. Both paths stop playback,
            // release the helper and call done.
            override fun completion(error: AdvancedRefinementHelper.AdvancedRefinementError?) {
                // Track event
                if (error == null) {
                    // A null error is logged as FINISHED. Any non-null error is logged as
                    // CANCELED.
                    HayesRefinementTracking(
                        HayesRefinementTracking.Event.ACTION,
                        action = HayesRefinementTracking.Action.FINISHED,
                        forEvent = HayesRefinementTracking.ForEvent.ADVANCED_REFINEMENT
                    ).track()
                } else {
                    // The cancel is only tracked. Control still continues through done().
                    HayesRefinementTracking(
                        HayesRefinementTracking.Event.ACTION,
                        action = HayesRefinementTracking.Action.CANCELED,
                        forEvent = HayesRefinementTracking.ForEvent.ADVANCED_REFINEMENT
                    ).track()
                }

                // Stop media player
                mediaManager.playbackController.stop()

                // Clean manager
                advancedRefinementHelper?.cleanup()
                // Clearing the field keeps a later cleanup or cleanAdvancedRefinementHelper from
                // cleaning up an already released helper.
                advancedRefinementHelper = null

                // Done
                done()
            }
        })
    }

    /**
     * Runs one test call as a chain of four screens: make call, start test call on the step's
     * channel, the call itself, and the improvement question. The answer is passed to completion
     * as true for Yes.
     */
    private fun performTestCall(completion: (Boolean) -> Unit) {
        // Event specific channel
        val forEvent: HayesRefinementTracking.ForEvent
        // channel and forEvent are vals assigned once in the when. The nested listeners capture
        // them, so a retry after a cancel reuses the same values.
        val channel: RefinementChannel
        // The values depend on perform having set currentStep. Loop counts rise with depth: one
        // loop for calibration, two for advanced, six for supercharged.
        when (currentStep) {
            // Calibration test call: one-loop channel, tracked under CALIBRATION.
            HayesRefinementStep.CALIBRATION_TEST_CALL -> {
                forEvent = HayesRefinementTracking.ForEvent.CALIBRATION
                channel = RefinementChannel.SEAN_HAYES_ONE_LOOP_TEST_CALL_CHANNEL
            }
            // Advanced refinement test call: two-loop channel, tracked under ADVANCED_REFINEMENT.
            HayesRefinementStep.ADVANCED_REFINEMENT_TEST_CALL -> {
                forEvent = HayesRefinementTracking.ForEvent.ADVANCED_REFINEMENT
                channel = RefinementChannel.SEAN_HAYES_TWO_LOOP_TEST_CALL_CHANNEL
            }
            // Supercharged test call: six-loop channel, tracked under SUPERCHARGED_CALL.
            HayesRefinementStep.SUPER_CHARGED_TEST_CALL -> {
                forEvent = HayesRefinementTracking.ForEvent.SUPERCHARGED_CALL
                channel = RefinementChannel.SEAN_HAYES_SIX_LOOP_TEST_CALL_CHANNEL
            }
            else -> {
                // Any other step returns without calling completion, and the flow stalls.
                Logger.e(TAG, "ERROR: Wrong step")
                // The caller's callback is never invoked in this case.
                return
            }
        }

        // The boolean is true only for the supercharged call. The same flag is passed to the call
        // screen below.
        HayesRefinementMakeCallActivity.startActivity(
            currentStep == HayesRefinementStep.SUPER_CHARGED_TEST_CALL,
            object : Any() {
                // Any RefinementMakeCall event moves on. Tracking logs the start before the
                // start-call screen opens.
                @Subscribe
                fun onEvent(e: RefinementHelper.RefinementMakeCall) {
                    // Unsubscribe listener
                    BusProvider.bus.unregister(this)

                    // Track EVENT
                    HayesRefinementTracking(
                        HayesRefinementTracking.Event.ACTION,
                        HayesRefinementTracking.Action.TEST_CALL_STARTED,
                        forEvent
                    ).track()

                    // Start test call helper
                    HayesRefinementStartTestCallActivity.startActivity(
                        channel,
                        object : Any() {
                            // Only COMPLETION opens the call screen. Any other value counts as a
                            // cancelled start.
                            @Subscribe
                            fun onEvent(e: RefinementHelper.RefinementStartTestCall) {
                                // Unsubscribe listener
                                BusProvider.bus.unregister(this)

                                // Handle completion event
                                if (e == RefinementHelper.RefinementStartTestCall.COMPLETION) {
                                    // Opened with the same supercharged flag as the make-call
                                    // screen.
                                    HayesRefinementCallActivity.startActivity(
                                        currentStep == HayesRefinementStep.SUPER_CHARGED_TEST_CALL,
                                        object : Any() {
                                            // Fires when the call screen finishes. Audio is
                                            // stopped before the improvement question is asked.
                                            @Subscribe
                                            fun onEvent(e: RefinementHelper.RefinementCall) {
                                                // Unsubscribe listener
                                                BusProvider.bus.unregister(this)

                                                // Stop player
                                                mediaManager.playbackController.stop()
                                                // Clears the playback-finished callback so it cannot
                                                // fire after the call screen has closed.
                                                mediaManager.playbackController.setPlaybackFinishedHandler(null)

                                                // Finished test call
                                                HayesRefinementTracking(
                                                    HayesRefinementTracking.Event.ACTION,
                                                    action = HayesRefinementTracking.Action.TEST_CALL_FINISHED,
                                                    forEvent = forEvent
                                                ).track()
                                                // The improvement question is tracked for every test
                                                // call, including the supercharged one.
                                                HayesRefinementTracking(
                                                    HayesRefinementTracking.Event.IMPROVE_FURTHER_QUESTION
                                                ).track()

                                                // Maps the step to the improvement screen's call
                                                // type.
                                                val testCallType = when (currentStep) {
                                                    // Advanced refinement test call maps to
                                                    // ADVANCED_REFINEMENT.
                                                    HayesRefinementStep.ADVANCED_REFINEMENT_TEST_CALL -> {
                                                        HayesRefinementImprovementActivity.TestCallType.ADVANCED_REFINEMENT
                                                    }
                                                    // Supercharged test call maps to SUPER_CHARGED.
                                                    HayesRefinementStep.SUPER_CHARGED_TEST_CALL -> {
                                                        HayesRefinementImprovementActivity.TestCallType.SUPER_CHARGED
                                                    }
                                                    else -> {
                                                        // The else branch can only be CALIBRATION_TEST_CALL,
                                                        // because the method returned early for every step
                                                        // outside the three test-call steps.
                                                        HayesRefinementImprovementActivity.TestCallType.CABIBRATION
                                                    }
                                                }

                                                // Last screen in the chain. Its answer becomes the
                                                // Boolean passed to completion.
                                                HayesRefinementImprovementActivity.startActivity(
                                                    testCallType,
                                                    object : Any() {
                                                        // Any value other than YES is treated as No.
                                                        @Subscribe
                                                        fun onEvent(e: RefinementHelper.RefinementImprovement) {
                                                            // Unsubscribe listener
                                                            BusProvider.bus.unregister(this)

                                                            // Handle event
                                                            if (e == RefinementHelper.RefinementImprovement.YES) {
                                                                // Answers at the supercharged call are not tracked,
                                                                // because perform ignores that answer and always
                                                                // goes to the final purchase.
                                                                if (currentStep != HayesRefinementStep.SUPER_CHARGED_TEST_CALL) {
                                                                    // Logs the Yes against this call's tracking label.
                                                                    HayesRefinementTracking(
                                                                        HayesRefinementTracking.Event.ACTION,
                                                                        action = HayesRefinementTracking.Action.IMPROVE_FURTHER_YES,
                                                                        forEvent = forEvent
                                                                    ).track()
                                                                    // Also logs a separate IMPROVE_FURTHER_YES event.
                                                                    // The No branch has no such event.
                                                                    HayesRefinementTracking(
                                                                        HayesRefinementTracking.Event.IMPROVE_FURTHER_YES
                                                                    ).track()
                                                                }

                                                                // Yes, needs further refinement
                                                                completion(true)
                                                            } else {
                                                                // Same exclusion as the Yes branch: a No at the
                                                                // supercharged call is not tracked.
                                                                if (currentStep != HayesRefinementStep.SUPER_CHARGED_TEST_CALL) {
                                                                    // Logs the No against this call's tracking label.
                                                                    HayesRefinementTracking(
                                                                        HayesRefinementTracking.Event.ACTION,
                                                                        action = HayesRefinementTracking.Action.IMPROVE_FURTHER_NO,
                                                                        forEvent = forEvent
                                                                    ).track()
                                                                }

                                                                // No, no further refinement needed
                                                                completion(false)
                                                            }
                                                        }
                                                    }
                                                )
                                            }
                                        }
                                    )
                                } else {
                                    // Track EVENT
                                    HayesRefinementTracking(
                                        HayesRefinementTracking.Event.ACTION,
                                        action = HayesRefinementTracking.Action.TEST_CALL_CANCELLED,
                                        forEvent = forEvent
                                    ).track()

                                    // Cancelled test call
                                    performTestCall(completion)
                                }
                            }
                        }
                    )
                }
            }
        )
    }

    /**
     * Opens a subscription screen for the current purchase step. Exactly one of onSubscribed or
     * onSkipped runs, after the helper is cleaned up. Each screen event is tracked under the
     * step's label.
     */
    private fun showSubscriptionFlow(
        checkSubscription: Boolean = true,
        showSuccess: Boolean = true,
        skipTitle: String? = null,
        onSubscribed: () -> Unit,
        onSkipped: () -> Unit
    ) {
        // Event
        val forEvent: HayesRefinementTracking.ForEvent
        // Only the three purchase steps are accepted. Any other step returns with neither callback
        // called.
        when (currentStep) {
            // Purchase after calibration is tracked under CALIBRATION.
            HayesRefinementStep.CALIBRATION_PURCHASE -> {
                forEvent = HayesRefinementTracking.ForEvent.CALIBRATION
            }
            // Purchase after advanced refinement is tracked under ADVANCED_REFINEMENT.
            HayesRefinementStep.ADVANCED_REFINEMENT_PURCHASE -> {
                forEvent = HayesRefinementTracking.ForEvent.ADVANCED_REFINEMENT
            }
            // Final purchase is tracked under SUPERCHARGED_CALL.
            HayesRefinementStep.SUPER_CHARGED_TEST_CALL_PURCHASE -> {
                forEvent = HayesRefinementTracking.ForEvent.SUPERCHARGED_CALL
            }
            else -> {
                // Logged because no callback will run and the flow stops here.
                Logger.e(TAG, "ERROR: Wrong step")
                // The subscription screen is never shown in this case.
                return
            }
        }

        // Perform subscription flow
        var subscriptionHelper: SubscriptionHelper? = SubscriptionHelper()
        // A null skipTitle leaves the cancel label to SubscriptionHelper. Only the final purchase
        // step passes null.
        subscriptionHelper?.cancelTitle = skipTitle
        // Both flags default to true, and no call in this class overrides them.
        subscriptionHelper?.checkSubscription = checkSubscription
        // Applied before the screen is shown, so it affects this flow only.
        subscriptionHelper?.showSuccess = showSuccess

        // Set event handler to handle subscription page events
        subscriptionHelper?.eventHandler = {
            // Convert event to action
            val action = when (it) {
                // Purchase maps to SUBSCRIPTION_PURCHASED.
                SubscriptionHelper.SubscriptionHelperEvent.PURCHASE -> {
                    HayesRefinementTracking.Action.SUBSCRIPTION_PURCHASED
                }
                // Declining maps to SUBSCRIPTION_NO_THANKS.
                SubscriptionHelper.SubscriptionHelperEvent.NO_THANKS -> {
                    HayesRefinementTracking.Action.SUBSCRIPTION_NO_THANKS
                }
                // Restoring maps to SUBSCRIPTION_RESTORED.
                SubscriptionHelper.SubscriptionHelperEvent.RESTORE -> {
                    HayesRefinementTracking.Action.SUBSCRIPTION_RESTORED
                }
                // Test subscription maps to TEST_SUBSCRIPTION. The when is used as a value, so it
                // has to cover every SubscriptionHelperEvent. A new event type would fail to
                // compile here until it is mapped.
                SubscriptionHelper.SubscriptionHelperEvent.TEST_SUBSCRIPTION -> {
                    HayesRefinementTracking.Action.TEST_SUBSCRIPTION
                }
            }

            // Track event
            HayesRefinementTracking(
                HayesRefinementTracking.Event.ACTION,
                action = action,
                forEvent = forEvent
            ).track()

            when (it) {
                // A purchase is logged twice: once as a step-labelled action above, and once here
                // as a global PURCHASE_ATTEMPT.
                SubscriptionHelper.SubscriptionHelperEvent.PURCHASE -> {
                    // Tracking purchase event
                    HayesRefinementTracking(
                        HayesRefinementTracking.Event.PURCHASE_ATTEMPT
                    ).track()
                }
                else -> {
                    // Do nothing
                }
            }
        }

        // Show subscription flow
        subscriptionHelper?.showSubscriptionFlow(object : SubscriptionHelper.SubscriptionHandler {
            // Runs after a completed subscription.
            override fun subscriptionHandler() {
                // The nullable local lets each handler release the helper once and drop the
                // closure's reference before control moves on.
                subscriptionHelper?.cleanup()
                // Drops the reference so the helper is not kept alive by the closure.
                subscriptionHelper = null

                // Called last, so the next step never sees a live subscription helper.
                onSubscribed()
            }

            // Runs when the user skips the offer.
            override fun skipHandler() {
                // Same cleanup as the subscribe path.
                subscriptionHelper?.cleanup()
                // Drops the reference so the helper is not kept alive by the closure.
                subscriptionHelper = null

                // Called last. Depending on the step, this goes deeper into refinement or ends the
                // flow with completion(false).
                onSkipped()
            }
        })
    }

    /**
     * Used both by cleanup and before a new advanced refinement. It is a no-op when no helper
     * exists.
     */
    private fun cleanAdvancedRefinementHelper() {
        // The try block keeps a throwing cleanup from breaking session cleanup.
        try {
            // Null-safe, so calling it when no helper exists does nothing.
            advancedRefinementHelper?.cleanup()
            // If cleanup throws, this line is skipped and the old reference stays until the next
            // successful call.
            advancedRefinementHelper = null
        } catch (ex: Exception) {
            // The failure is logged at debug level and then ignored.
            Logger.d(TAG, "Clean HayesRefinementHelper", ex)
        }
    }

    /**
     * Notifies the handler at once on the caller's thread, then saves the final DSP parameters in
     * the background. Saving is not tied to this object, so cleanup does not cancel it.
     */
    private fun onboardingFinishedHelper() {
        // Invoked before the save starts, so the handler cannot rely on the parameters having been
        // written.
        onboardingFinishedHandler?.invoke()

        // Save parameters
        GlobalScope.launch(Dispatchers.IO) {
            // Set only when the save returns normally. A failed save is neither logged nor
            // tracked.
            var isSuccess = false
            // Any exception from the save is swallowed, so the background work never crashes.
            try {
                // Save parameters
                resultManager.saveFinalDspParameters()

                // Set success
                isSuccess = true
            } catch (ex: Exception) {
                // Ignore exception if any
            }

            // Run track event
            if (isSuccess) {
                // Tracking is moved back to the main thread, nested in the IO coroutine, and
                // happens only after a successful save.
                launch(Dispatchers.Main) {
                    // Track event
                    HayesRefinementTracking(
                        HayesRefinementTracking.Event.PARAMETERS_SAVED
                    ).track()
                }
            }
        }
    }
    // endregion

    // region Enumerations
    enum class HayesRefinementHelperError {
        /**
         * A general error value.
         */
        Unknown,
        /**
         * An error value for missing parameters.
         */
        ParametersNotFound,
        /**
         * Passed to the calibration callback when the start-calibration screen reports anything
         * other than COMPLETION.
         */
        FailedToStartCall
    }
    // endregion

    // region Constants
    companion object {
        /**
         * Log tag shared by every Logger call in this class.
         */
        const val TAG = "HayesRefinementHelper"
    }
    // endregion
}
