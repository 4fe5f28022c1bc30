/*
 * Runs a fixed sequence of refinement screens and remembers which step the user has reached, so
 * that a later run can resume from that step. performRefinement maps the stored counter to a step,
 * and perform moves from one step to the next by calling itself again from each step's callback.
 * Each screen is started with an anonymous subscriber object, which unregisters itself from the
 * bus on its first event and then opens the next screen or reports a result. After the last step,
 * finishRefinement saves the final DSP parameters in the background and hands the outcome to the
 * completion stored by performRefinement, so performRefinement must run before the flow can
 * finish. cleanup stops playback, undoes the bus registration made in init and releases any
 * advanced refinement helper.
 */
package com.weltevan.hatool.bl.assessment.refinement

import com.weltevan.hatool.bl.assessment.HearingAssessmentResultManager
import com.weltevan.hatool.common.ErrorClosure
import com.weltevan.hatool.ui.refinement.hayes.HayesRefinementCalibrationActivity
import com.weltevan.hatool.ui.refinement.hayes.HayesRefinementCallActivity
import com.weltevan.hatool.ui.refinement.hayes.HayesRefinementImprovementActivity
import com.weltevan.hatool.ui.refinement.hayes.HayesRefinementMakeCallActivity
import com.weltevan.hatool.ui.refinement.hayes.HayesRefinementStartCalibrationCallActivity
import com.weltevan.hatool.ui.refinement.hayes.HayesRefinementStartTestCallActivity
import com.weltevan.toolbox.hpsclient.tracking.refinement.StandaloneRefinementTracking
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Implements RefinementHelper for the standalone flow; the result manager holds both the resume
 * counter and the final DSP parameters, and the media manager's playback controller is stopped at
 * the end of each screen chain.
 */
class StandaloneRefinementHelper(override var resultManager: HearingAssessmentResultManager,
                                 override var mediaManager: RefinementMediaManager
) : RefinementHelper {

    companion object {
        const val TAG = "StandaloneRefinementHelper"
    }

    /**
     * Non-null only while an advanced refinement step is running; it is cleared in that step's own
     * callback or by cleanAdvancedRefinementHelper.
     */
    private var advancedRefinementHelper: AdvancedRefinementHelper? = null
    /**
     * Assigned only by performRefinement and read by finishRefinement, so reaching a finish before
     * any performRefinement call fails on the uninitialized lateinit property.
     */
    private lateinit var completion: (isError: Boolean) -> Unit
    /**
     * Set by perform before a step starts; performTestCall reads it to pick the tracking event,
     * the call channel, the supercharged flag and the improvement screen type.
     */
    internal var currentStep = StandaloneRefinementStep.CALIBRATION

    init {
        Logger.d(TAG, "Standalone refinement helper initialized")
        // Paired with the unregister call in cleanup, so each helper instance should be cleaned up
        // exactly once.
        BusProvider.getBus().register(this)
    }

    /**
     * Finishing happens inside the step chain through finishRefinement, so this entry point has
     * nothing to do here.
     */
    override fun startFinishRefinement() {
        // Do nothing
    }

    override fun cleanup() {
        Logger.d(TAG, "Standalone refinement helper deinitialized")
        // Playback is stopped before unregistering so that no audio keeps running once the helper
        // is gone.
        this.mediaManager.playbackController.stop()
        BusProvider.getBus().unregister(this)
        cleanAdvancedRefinementHelper()
    }

    /**
     * Resumes at the step encoded in resultManager.refinementCounter, so an interrupted run
     * continues where it stopped rather than at calibration.
     */
    override fun performRefinement(completion: (Boolean) -> Unit) {
        Logger.d(
            TAG,
            "Starting Marlow refinement..."
        )

        this.completion = completion

        val step = StandaloneRefinementStep.getStandaloneRefinementStep(
            resultManager.refinementCounter
        )
        // On an unknown counter value, no step starts and the stored completion is not called on
        // this path.
        if (step == StandaloneRefinementStep.UNKNOWN) {
            Logger.e(TAG, "ERROR: Wrong initial step value")
            return
        }
        perform(step)
    }

    override fun pause() {
        this.mediaManager.playbackController.pause()
    }

    override fun resume() {
        this.mediaManager.playbackController.resume()
    }

    /**
     * Each call records the step, then starts that step's screens; the next perform call happens
     * later from a screen callback, not on the current stack.
     */
    private fun perform(step: StandaloneRefinementStep) {
        Logger.d(
            TAG,
            "Performing step: $step"
        )

        currentStep = step

        // Persists the step so that performRefinement can resume from it; any exception from the
        // setter is swallowed, so the step still runs even if the counter is not saved.
        try {
            resultManager.refinementCounter = step.value
        } catch (ex: Exception) {
        }

        // Transitions: CALIBRATION leads to CALIBRATION_TEST_CALL, a YES there leads to
        // ADVANCED_REFINEMENT and then to ADVANCED_REFINEMENT_TEST_CALL, and a YES there leads to
        // SUPER_CHARGED_TEST_CALL; a NO at either test call, or the end of the supercharged call,
        // finishes.
        when (step) {
            StandaloneRefinementStep.CALIBRATION -> {
                Logger.d(
                    TAG,
                    "Calibration"
                )
                // The error argument passed by performCalibration is not inspected here, so the
                // flow moves to the calibration test call whether or not calibration completed.
                performCalibration {
                    perform(StandaloneRefinementStep.CALIBRATION_TEST_CALL)
                }
            }
            StandaloneRefinementStep.CALIBRATION_TEST_CALL -> {
                Logger.d(
                    TAG,
                    "Calibration test call"
                )
                performTestCall {
                    if (it) {
                        Logger.d(
                            TAG,
                            "Calibration further improvement: YES"
                        )
                        perform(StandaloneRefinementStep.ADVANCED_REFINEMENT)
                    } else {
                        Logger.d(
                            TAG,
                            "Calibration further improvement: NO"
                        )
                        finishRefinement()
                    }
                }
            }
            StandaloneRefinementStep.ADVANCED_REFINEMENT -> {
                Logger.d(
                    TAG,
                    "Advanced refinement"
                )
                performAdvancedRefinement {
                    perform(StandaloneRefinementStep.ADVANCED_REFINEMENT_TEST_CALL)
                }
            }
            StandaloneRefinementStep.ADVANCED_REFINEMENT_TEST_CALL -> {
                Logger.d(
                    TAG,
                    "Advanced refinement test call"
                )
                performTestCall {
                    if (it) {
                        Logger.d(
                            TAG,
                            "Advanced refinement further improvement: YES"
                        )
                        perform(StandaloneRefinementStep.SUPER_CHARGED_TEST_CALL)
                    } else {
                        Logger.d(
                            TAG,
                            "Advanced refinement further improvement: NO"
                        )
                        finishRefinement()
                    }
                }
            }
            StandaloneRefinementStep.SUPER_CHARGED_TEST_CALL -> {
                Logger.d(
                    TAG,
                    "Supercharged test call"
                )
                // The improvement answer from the supercharged call is ignored, so both YES and NO
                // end the refinement.
                performTestCall {
                    finishRefinement()
                }
            }
            else -> return
        }
    }

    /**
     * Logs, then saves the parameters off the main thread; the stored completion is the only
     * signal the caller gets.
     */
    private fun finishRefinement() {

        Logger.d(
            TAG,
            "Finished Marlow refinement"
        )

        // Saving runs in the background, and completion is reported on the main thread once the
        // save has finished.
        GlobalScope.async {
            // isError is false when the save returns normally and true when it throws any
            // exception, which is logged with the cause.
            val isError = try {
                resultManager.saveFinalDspParameters()
                false
            } catch (ex: Exception) {
                Logger.e(TAG, "Failed to save final DSP parameters", ex)
                true
            }

            // Switches to the main dispatcher so that the caller's completion runs on the UI
            // thread after the save has ended.
            withContext(Dispatchers.Main) { completion(isError) }
        }
    }

    /**
     * Opens the start-calibration-call screen; if it reports COMPLETION, it opens the calibration
     * screen and reports null once that screen posts its event, and otherwise reports an error.
     */
    private fun performCalibration(completion: (StandaloneRefinementHelperError?) -> Unit) {

        StandaloneRefinementTracking(
            StandaloneRefinementTracking.Event.ACTION,
            StandaloneRefinementTracking.Action.STARTED,
            StandaloneRefinementTracking.ForEvent.CALIBRATION
        ).track()

        // The anonymous object is the subscriber for this screen; unregistering it first thing in
        // onEvent makes it react to only one event.
        HayesRefinementStartCalibrationCallActivity.startActivity(object {
            @Subscribe
            fun onEvent(e: RefinementHelper.StartCalibrationCall) {
                BusProvider.getBus().unregister(this)
                when (e) {
                    RefinementHelper.StartCalibrationCall.COMPLETION -> {
                        HayesRefinementCalibrationActivity.startActivity(object {
                            @Subscribe
                            fun onEvent(e: RefinementHelper.RefinementCalibration) {
                                BusProvider.getBus().unregister(this)
                                // Stops playback left over from the calibration screen before
                                // tracking the finish and calling back.
                                mediaManager.playbackController.stop()
                                StandaloneRefinementTracking(
                                    StandaloneRefinementTracking.Event.ACTION,
                                    StandaloneRefinementTracking.Action.FINISHED,
                                    StandaloneRefinementTracking.ForEvent.CALIBRATION
                                ).track()
                                completion(null)
                            }
                        })
                    }
                    else -> {
                        // Any value other than COMPLETION is tracked as a cancelled calibration.
                        StandaloneRefinementTracking(
                            StandaloneRefinementTracking.Event.ACTION,
                            StandaloneRefinementTracking.Action.CANCELED,
                            StandaloneRefinementTracking.ForEvent.CALIBRATION
                        ).track()
                        completion(StandaloneRefinementHelperError("Failed to start call"))
                    }
                }
            }
        })
    }

    /**
     * Releases any helper left from an earlier run first, so at most one AdvancedRefinementHelper
     * exists at a time.
     */
    private fun performAdvancedRefinement(completion: () -> Unit) {
        cleanAdvancedRefinementHelper()

        StandaloneRefinementTracking(
            StandaloneRefinementTracking.Event.ACTION,
            StandaloneRefinementTracking.Action.STARTED,
            StandaloneRefinementTracking.ForEvent.ADVANCED_REFINEMENT
        ).track()

        // A new helper is built for each run with the MIC style, sharing this helper's media
        // manager.
        this.advancedRefinementHelper = AdvancedRefinementHelper(
            AdvancedRefinementHelper.AdvancedRefinementStyle.MIC,
            this.mediaManager
        )

        this.advancedRefinementHelper!!.performAdvancedRefinement(object : ErrorClosure {
            override fun completion(error: AdvancedRefinementHelper.AdvancedRefinementError?) {
                // A null error is tracked as finished and a non-null error as cancelled; the
                // cleanup that follows is the same in both cases.
                if (error == null) {
                    StandaloneRefinementTracking(
                        StandaloneRefinementTracking.Event.ACTION,
                        StandaloneRefinementTracking.Action.FINISHED,
                        StandaloneRefinementTracking.ForEvent.ADVANCED_REFINEMENT
                    ).track()
                } else {
                    StandaloneRefinementTracking(
                        StandaloneRefinementTracking.Event.ACTION,
                        StandaloneRefinementTracking.Action.CANCELED,
                        StandaloneRefinementTracking.ForEvent.ADVANCED_REFINEMENT
                    ).track()
                }
                // Stops playback and cleans up and drops the helper before calling back;
                // completion runs even after an error, so the flow still goes on to the test call.
                mediaManager.playbackController.stop()
                advancedRefinementHelper!!.cleanup()
                advancedRefinementHelper = null
                completion()
            }
        })
    }

    /**
     * Runs the test call screens in order: make call, start test call, the call itself, then the
     * improvement question; completion(true) means the user answered YES to improving further.
     */
    internal fun performTestCall(completion: (isError: Boolean) -> Unit) {
        val forEvent: StandaloneRefinementTracking.ForEvent
        val refinementChannel: RefinementChannel
        // Example: with currentStep ADVANCED_REFINEMENT_TEST_CALL, the event is
        // ADVANCED_REFINEMENT, the channel is SEAN_HAYES_TWO_LOOP_TEST_CALL_CHANNEL and the
        // improvement type is ADVANCED_REFINEMENT.
        when (currentStep) {
            StandaloneRefinementStep.CALIBRATION_TEST_CALL -> {
                forEvent = StandaloneRefinementTracking.ForEvent.CALIBRATION
                refinementChannel = RefinementChannel.SEAN_HAYES_ONE_LOOP_TEST_CALL_CHANNEL
            }
            StandaloneRefinementStep.ADVANCED_REFINEMENT_TEST_CALL -> {
                forEvent = StandaloneRefinementTracking.ForEvent.ADVANCED_REFINEMENT
                refinementChannel = RefinementChannel.SEAN_HAYES_TWO_LOOP_TEST_CALL_CHANNEL
            }
            StandaloneRefinementStep.SUPER_CHARGED_TEST_CALL -> {
                forEvent = StandaloneRefinementTracking.ForEvent.SUPERCHARGED_CALL
                refinementChannel = RefinementChannel.SEAN_HAYES_SIX_LOOP_TEST_CALL_CHANNEL
            }
            else -> {
                // Any other step logs an error and returns without calling completion.
                Logger.e(TAG, "ERROR: Wrong step")
                return
            }
        }

        // The boolean is true only for the supercharged call; the same check is passed again to
        // the call screen.
        HayesRefinementMakeCallActivity.startActivity(currentStep == StandaloneRefinementStep.SUPER_CHARGED_TEST_CALL,
            object {
            @Subscribe
            fun onEvent(e: RefinementHelper.RefinementMakeCall) {
                BusProvider.getBus().unregister(this)

                StandaloneRefinementTracking(
                    StandaloneRefinementTracking.Event.ACTION,
                    StandaloneRefinementTracking.Action.TEST_CALL_STARTED,
                    forEvent
                ).track()

                HayesRefinementStartTestCallActivity.startActivity(refinementChannel,
                    object {
                    @Subscribe
                    fun onEvent(e: RefinementHelper.RefinementStartTestCall) {
                        BusProvider.getBus().unregister(this)
                        // Any value other than COMPLETION is tracked as a cancelled call, and the
                        // whole screen chain restarts from the make-call screen with the same
                        // completion; there is no limit on how often this can repeat.
                        if (e == RefinementHelper.RefinementStartTestCall.COMPLETION) {
                            HayesRefinementCallActivity.startActivity(
                                currentStep == StandaloneRefinementStep.SUPER_CHARGED_TEST_CALL,
                                object {
                                    @Subscribe
                                    fun onEvent(e: RefinementHelper.RefinementCall) {
                                        BusProvider.getBus().unregister(this)
                                        // Stops playback and clears the playback-finished handler,
                                        // so that no handler set during the call can fire after
                                        // the call screen has closed.
                                        mediaManager.playbackController.stop()
                                        mediaManager.playbackController
                                            .setPlaybackFinishedHandler(null)

                                        StandaloneRefinementTracking(
                                            StandaloneRefinementTracking.Event.ACTION,
                                            StandaloneRefinementTracking.Action.TEST_CALL_FINISHED,
                                            forEvent
                                        ).track()

                                        StandaloneRefinementTracking(
                                            StandaloneRefinementTracking.Event.IMPROVE_FURTHER_QUESTION
                                        ).track()

                                        // The else branch covers CALIBRATION_TEST_CALL; the other
                                        // steps never get this far because of the early return
                                        // above.
                                        val testCallType =
                                            when (currentStep) {
                                                StandaloneRefinementStep.ADVANCED_REFINEMENT_TEST_CALL -> {
                                                    HayesRefinementImprovementActivity.TestCallType.ADVANCED_REFINEMENT
                                                }
                                                StandaloneRefinementStep.SUPER_CHARGED_TEST_CALL -> {
                                                    HayesRefinementImprovementActivity.TestCallType.SUPER_CHARGED
                                                }
                                                else -> {
                                                    HayesRefinementImprovementActivity.TestCallType.CABIBRATION
                                                }
                                            }

                                        HayesRefinementImprovementActivity.startActivity(
                                            testCallType, object {

                                            @Subscribe
                                            fun onEvent(e: RefinementHelper.RefinementImprovement) {
                                                BusProvider.getBus().unregister(this)
                                                if (e == RefinementHelper.RefinementImprovement.YES) {
                                                    // The improve-further tracking is skipped for the
                                                    // supercharged call, but completion is still called
                                                    // with the answer.
                                                    if (currentStep != StandaloneRefinementStep.SUPER_CHARGED_TEST_CALL) {
                                                        StandaloneRefinementTracking(
                                                            StandaloneRefinementTracking.Event.ACTION,
                                                            StandaloneRefinementTracking.Action.IMPROVE_FURTHER_YES,
                                                            forEvent
                                                        ).track()

                                                        StandaloneRefinementTracking(
                                                            StandaloneRefinementTracking.Event.IMPROVE_FURTHER_YES
                                                        ).track()
                                                    }

                                                    /* Show further step */
                                                    completion(true)
                                                } else {
                                                    if (currentStep != StandaloneRefinementStep.SUPER_CHARGED_TEST_CALL) {
                                                        StandaloneRefinementTracking(
                                                            StandaloneRefinementTracking.Event.ACTION,
                                                            StandaloneRefinementTracking.Action.IMPROVE_FURTHER_NO,
                                                            forEvent
                                                        ).track()
                                                    }

                                                    /* Do not show further step */
                                                    completion(false)
                                                }
                                            }
                                        })
                                    }
                                })
                        } else {
                            StandaloneRefinementTracking(
                                StandaloneRefinementTracking.Event.ACTION,
                                StandaloneRefinementTracking.Action.TEST_CALL_CANCELLED,
                                forEvent
                            ).track()
                            performTestCall(completion)
                        }
                    }
                })
            }
        })
    }

    /**
     * Reads the field into a local before the null check; the field is cleared only if cleanup
     * returns normally, and an exception is logged at debug level and leaves the field set.
     */
    private fun cleanAdvancedRefinementHelper() {
        val advancedRefinementHelper = this.advancedRefinementHelper
        if (advancedRefinementHelper != null) {
            try {
                advancedRefinementHelper.cleanup()
                this.advancedRefinementHelper = null
            } catch (ex: Exception) {
                Logger.d(
                    TAG,
                    "Clean HayesRefinementHelper",
                    ex
                )
            }
        }
    }

    /**
     * Carries only a message; performCalibration passes it to its callback when the call could not
     * be started.
     */
    class StandaloneRefinementHelperError(val message: String)
}
