/*
 * Runs the legacy UI refinement flow as a chain of activity screens linked through the Otto bus.
 * performRefinement stores the caller's completion, then either starts calibration (refinement
 * counter 0) or opens the first-call screen. Each screen is started with an anonymous subscriber
 * that continues the chain when its event type arrives. After an iteration, the first-call screen
 * either starts another iteration or saves the final DSP parameters and reports the result to
 * completion. The helper also subscribes to slider, tuning and toggle events that adjust
 * processing while the screens are shown, and stays registered on the bus until cleanup.
 */
package com.weltevan.hatool.bl.assessment.refinement

import com.weltevan.hatool.bl.assessment.HearingAssessmentResultManager
import com.weltevan.hatool.common.ErrorClosure
import com.weltevan.hatool.ui.refinement.legacy.FirstCallActivity
import com.weltevan.hatool.ui.refinement.legacy.RefinementExternalVolumeActivity
import com.weltevan.hatool.ui.refinement.legacy.RefinementInstructionsActivity
import com.weltevan.hatool.ui.refinement.legacy.RefinementSaveResultActivity
import com.weltevan.hatool.ui.refinement.legacy.RefinementSonicVolumeActivity
import com.weltevan.hatool.ui.refinement.legacy.RefinementStartCallActivity
import com.weltevan.hatool.ui.refinement.legacy.RefinementToggleVolumeActivity
import com.weltevan.hatool.ui.refinement.legacy.RefinementVolumeMatchActivity
import com.weltevan.toolbox.hpsclient.tracking.refinement.LegacyRefinementTracking
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/** Handles the refinement procedures in the legacy UI. */
class LegacyRefinementHelper(
    override var resultManager: HearingAssessmentResultManager,
    override var mediaManager: RefinementMediaManager
) : RefinementHelper {

    companion object {
        private const val TAG = "LegacyRefinementHelper"
    }

    init {
        Logger.d(TAG, "Legacy refinement helper initialized")

        // Registering here lets the @Subscribe methods below receive slider, tuning and toggle
        // events for the helper's whole lifetime; cleanup must be called to unregister it.
        BusProvider.getBus().register(this)
    }

    /**
     * Of these values, only FailedToStartRefinementCall is produced here, by startRefinementCall.
     */
    enum class LegacyRefinementHelperError {
        Unknown, ParametersNotFound, FailedToStartRefinementCall
    }

    enum class LegacyFinishRefinementIteration { COMPLETION, SKIP }

    /**
     * Otto routes events by their class, so each empty class and enum below acts as the signal
     * that one screen has finished.
     */
    class LegacyShowCalibrationInstructions

    enum class LegacyStartRefinementCall { COMPLETION, SKIP }

    class LegacyShowExternalVolume

    class LegacyShowSonicVolume

    class LegacyShowVolumeMatch

    class LegacyShowToggle

    enum class LegacyFirstCall { COMPLETION, CONTINUE }

    private var advancedRefinementHelper: AdvancedRefinementHelper? = null

    /**
     * Set by performRefinement and read by finishRefinement; reaching finishRefinement first would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var completion: (Boolean) -> Unit

    /**
     * Any exception from the nested helper's cleanup is only logged, so cleanup of this helper
     * still goes on.
     */
    private fun cleanAdvancedRefinementHelper() {
        try {
            this.advancedRefinementHelper?.let {
                it.cleanup()
                this.advancedRefinementHelper = null
            }
        } catch (e: Exception) {
            Logger.d(TAG, "Clean LegacyRefinementHelper", e)
        }
    }

    override fun cleanup() {
        Logger.d(TAG, "Legacy refinement helper deinitialized")

        // Playback is stopped before unregistering, so no screen audio outlives the helper.
        mediaManager.playbackController.stop()

        BusProvider.getBus().unregister(this)

        cleanAdvancedRefinementHelper()
    }

    override fun performRefinement(completion: (Boolean) -> Unit) {
        Logger.d(TAG, "Started legacy refinement")

        this.completion = completion

        // A counter of 0 means calibration has not been finished yet. Any higher value skips
        // straight to the first-call screen, where the user picks the next step.
        if (resultManager.refinementCounter == 0) startRefinementIteration() else showFirstCallScreen()
    }

    override fun resume() {
        mediaManager.playbackController.resume()
    }

    override fun pause() {
        mediaManager.playbackController.pause()
    }

    private fun startRefinementIteration() {
        // The first iteration is calibration. Every later iteration runs advanced refinement in
        // the HAT style.
        if (resultManager.refinementCounter == 0) {
            LegacyRefinementTracking(LegacyRefinementTracking.Event.CALIBRATION_STARTED).track()

            performCalibration()
        } else performAdvancedRefinement()
    }

    /**
     * Every failed or cancelled step funnels here. The iteration is dropped without touching the
     * counter, and the user is returned to the first-call screen.
     */
    internal fun cancelRefinementIteration() {
        Logger.d(TAG, "Legacy refineemnt cancelled")

        LegacyRefinementTracking(LegacyRefinementTracking.Event.ITERATION_CANCELLED).track()

        mediaManager.playbackController.stop()

        showFirstCallScreen()
    }

    internal fun finishRefinementIteration() {
        // The subscriber unregisters itself on its first event, so a later event of the same type
        // does not rerun this step. COMPLETION loops back to the first-call screen; any other
        // value cancels the iteration.
        RefinementSaveResultActivity.startActivity(object {
            @Subscribe
            fun onEvent(event: LegacyFinishRefinementIteration) {
                BusProvider.getBus().unregister(this)

                if (event == LegacyFinishRefinementIteration.COMPLETION) showFirstCallScreen() else cancelRefinementIteration()
            }
        })
    }

    override fun startFinishRefinement() {
        // Increase refinement counter.
        try {
            resultManager.refinementCounter = resultManager.refinementCounter + 1
        } catch (e: Exception) { }

        // After the increment, a value of 1 marks the first finished iteration, which is the
        // calibration, so CALIBRATION_FINISHED is tracked only once.
        if (resultManager.refinementCounter == 1) {
            LegacyRefinementTracking(LegacyRefinementTracking.Event.CALIBRATION_FINISHED).track()
        }
    }

    private fun finishRefinement() {
        Logger.d(TAG, "Legacy refinement finished")

        mediaManager.playbackController.stop()

        // GlobalScope.async uses the default background dispatcher, so the save runs off the main
        // thread.
        GlobalScope.async {
            var success = true
            try {
                resultManager.saveFinalDspParameters()
            } catch (e: Exception) { success = false }

            // Tracking and completion run on the main thread after the save has run on a
            // background dispatcher. A failed save skips the PARAMETERS_SAVED tracking and
            // reports false to completion.
            launch(Dispatchers.Main) {
                if (success) {
                    LegacyRefinementTracking(LegacyRefinementTracking.Event.PARAMETERS_SAVED).track()
                }
                completion(success)
            }
        }
    }

    /** Calibration steps */

    private fun performCalibration() {
        Logger.d(TAG, "Legacy refinement: started calibration")
        Logger.d(TAG, "Displaying instructions")

        // The six calibration steps are nested callbacks, so each screen opens only after the
        // previous one reports done. A failed call start jumps to cancelRefinementIteration
        // instead of continuing.
        showCalibrationInstructions {
            Logger.d(TAG, "Starting call")

            startRefinementCall { error ->
                if (error != null) cancelRefinementIteration() else {
                    Logger.d(TAG, "Displaying external volume screen")

                    showExternalVolumeScreen {
                        Logger.d(TAG, "Displaying sonic volume screen")

                        showSonicVolumeScreen {
                            Logger.d(TAG, "Displaying volume match screen")

                            showVolumeMatchScreen {
                                Logger.d(TAG, "Displaying toggle screen")

                                showToggleScreen {
                                    Logger.d(TAG, "Legacy refinement: calibration finished")

                                    finishRefinementIteration()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** Advanced refinement steps */

    private fun performAdvancedRefinement() {
        Logger.d(TAG, "Legacy refinement: starting advanced refinement")

        // Any helper left from an earlier iteration is cleaned first, so only one advanced helper
        // is alive at a time.
        cleanAdvancedRefinementHelper()

        advancedRefinementHelper = AdvancedRefinementHelper(AdvancedRefinementHelper.AdvancedRefinementStyle.HAT, mediaManager)

        advancedRefinementHelper!!.performAdvancedRefinement(object : ErrorClosure {

            override fun completion(error: AdvancedRefinementHelper.AdvancedRefinementError?) {
                // The helper is cleaned and cleared before routing. This way, the next iteration's
                // cleanAdvancedRefinementHelper finds nothing left to clean.
                advancedRefinementHelper!!.cleanup()

                advancedRefinementHelper = null

                if (error != null) {
                    Logger.e(TAG, "Legacy refinement: advanced refinement finished with error - $error")

                    cancelRefinementIteration()
                } else {
                    Logger.d(TAG, "Legacy refinement: advanced refinement finished")

                    finishRefinementIteration()
                }
            }
        })
    }

    /** Helpers */

    // Step 1
    private fun showCalibrationInstructions(completion: () -> Unit) {
        // The problem letter count is passed to the instructions screen as its input.
        RefinementInstructionsActivity.startActivity(resultManager.problemLettersCount, object {
            @Subscribe
            fun onEvent(event: LegacyShowCalibrationInstructions) {
                BusProvider.getBus().unregister(this)

                completion()
            }
        })
    }

    // Step 2
    private fun startRefinementCall(completion: (LegacyRefinementHelperError?) -> Unit) {
        RefinementStartCallActivity.startActivity(object {
            @Subscribe
            fun onEvent(event: LegacyStartRefinementCall) {
                BusProvider.getBus().unregister(this)

                // The SKIP value maps to FailedToStartRefinementCall, which makes
                // performCalibration cancel the iteration.
                if (event == LegacyStartRefinementCall.COMPLETION) completion(null)
                else completion(LegacyRefinementHelperError.FailedToStartRefinementCall)
            }
        })
    }

    // Step 3
    internal fun showExternalVolumeScreen(completion: () -> Unit) {
        RefinementExternalVolumeActivity.startActivity(object {
            @Subscribe
            fun onEvent(event: LegacyShowExternalVolume) {
                BusProvider.getBus().unregister(this)

                completion()
            }
        })
    }

    // Step 4
    internal fun showSonicVolumeScreen(completion: () -> Unit) {
        val processingController = mediaManager.processingController
        val processingTuningHelper = processingController.processingTuningHelper
        // The sonic volume screen is shown only when a processing tuning helper exists and
        // processing is on. The current sonic volume is passed as a Float starting value.
        if (processingTuningHelper != null && processingController.isProcessingEnabled) {
            val sv = processingTuningHelper.getSonicVolume().toFloat()

            RefinementSonicVolumeActivity.startActivity(sv, object {
                @Subscribe
                fun onEvent(event: LegacyShowSonicVolume) {
                    BusProvider.getBus().unregister(this)

                    // updateProcessing is called on exit, so any sonic volume changes made through
                    // TuningCallBackEvent are applied before the next step.
                    processingController.updateProcessing()

                    completion()
                }
            })
        } else Logger.e(TAG, "ERROR: Processing should be enabled")
    }

    // Step 5
    internal fun showVolumeMatchScreen(completion: () -> Unit) {
        val processingController = mediaManager.processingController
        val processingTuningHelper = processingController.processingTuningHelper
        val passthroughTuningHelper = processingController.passthroughTuningHelper
        if (processingTuningHelper != null && passthroughTuningHelper != null) {
            // Sonic volume and overall frequencies gain are truncated to Int before being handed
            // to the volume match screen.
            val sv = processingTuningHelper.getSonicVolume().toInt()
            val fg = processingTuningHelper.getOverallFrequenciesGain().toInt()

            RefinementVolumeMatchActivity.startActivity(sv, fg, object {
                @Subscribe
                fun onEvent(event: LegacyShowVolumeMatch) {
                    BusProvider.getBus().unregister(this)

                    completion()
                }
            })

            // Notify RefinementVolumeMatchActivity
            BusProvider.getBus().post(RefinementVolumeMatchActivity.RefinementVolumeMatchSliderEvent.UNPROCESSED)

            if (processingController.isProcessingEnabled) {
                // If switching off fails, processing is still on, so PROCESSED is posted to put
                // the screen back in line with the real state.
                processingController.toggleProcessing { error ->
                    if (error != null) {
                        // Notify RefinementVolumeMatchActivity
                        BusProvider.getBus().post(RefinementVolumeMatchActivity.RefinementVolumeMatchSliderEvent.PROCESSED)
                    }
                }
            }
        } else Logger.e(TAG, "ERROR: Processing should be available")
    }

    @Subscribe
    fun receiveRefinementVolumeMatchSlider(slider: RefinementVolumeMatchActivity.RefinementVolumeMatchSlider) {
        val processingController = mediaManager.processingController
        // Processing is toggled only when the requested slider state differs from the current one.
        // For example, PROCESSED while processing is off turns it on, and PROCESSED while it is
        // already on does nothing.
        if ((slider == RefinementVolumeMatchActivity.RefinementVolumeMatchSlider.PROCESSED && !processingController.isProcessingEnabled) || (slider == RefinementVolumeMatchActivity.RefinementVolumeMatchSlider.UNPROCESSED && processingController.isProcessingEnabled)) {
            // On a failed toggle the opposite slider value is posted, and this method receives it
            // too. Example: PROCESSED fails while processing is off, so UNPROCESSED is posted;
            // processing is still off, so the condition is false and nothing is toggled again.
            processingController.toggleProcessing { error ->
                if (error != null) BusProvider.getBus().post(if (slider == RefinementVolumeMatchActivity.RefinementVolumeMatchSlider.PROCESSED) RefinementVolumeMatchActivity.RefinementVolumeMatchSlider.UNPROCESSED else RefinementVolumeMatchActivity.RefinementVolumeMatchSlider.PROCESSED)
            }
        }
    }

    /**
     * Carries an Int from the UI. The value is converted to Double before being handed to a tuning
     * helper.
     */
    class TuningCallBackEvent(val value: Int, val eventType: EventType) {
        enum class EventType { SONIC_VOLUME, PASS_THROUGH_FREQUENCIES_GAIN }
    }

    @Subscribe
    fun receiveTuningCallBackEvent(event: TuningCallBackEvent) {
        val processingController = mediaManager.processingController
        val processingTuningHelper = processingController.processingTuningHelper
        val passthroughTuningHelper = processingController.passthroughTuningHelper
        // Both tuning helpers must exist, even though each event type uses only one of them. If
        // either is missing, the event is only logged.
        if (processingTuningHelper != null && passthroughTuningHelper != null) {
            when (event.eventType) {
                TuningCallBackEvent.EventType.SONIC_VOLUME -> {
                    // SONIC_VOLUME changes the processing helper, while
                    // PASS_THROUGH_FREQUENCIES_GAIN changes the passthrough helper. Both then call
                    // updateProcessing so the change takes effect.
                    processingTuningHelper.setSonicVolume(event.value.toDouble())
                    processingController.updateProcessing()
                }
                TuningCallBackEvent.EventType.PASS_THROUGH_FREQUENCIES_GAIN -> {
                    passthroughTuningHelper.setOverallFrequenciesGain(event.value.toDouble())
                    processingController.updateProcessing()
                }
            }
        } else Logger.e(TAG, "ERROR: Processing should be available")
    }

    // Step 6
    internal fun showToggleScreen(completion: () -> Unit) {
        val processingController = mediaManager.processingController

        // The toggle screen starts from the current processing state, and TOGGLE events in between
        // flip it through receiveRefinementToggleEvent.
        RefinementToggleVolumeActivity.startActivity(processingController.isProcessingEnabled, object {
            @Subscribe
            fun onEvent(event: LegacyShowToggle) {
                BusProvider.getBus().unregister(this)

                // Whatever the user left it at, processing is switched back on before calibration
                // continues.
                if (!processingController.isProcessingEnabled) processingController.toggleProcessing()

                completion()
            }
        })
    }

    @Subscribe
    fun receiveRefinementToggleEvent(event: RefinementToggleVolumeActivity.RefinementToggleVolume) {
        // TOGGLE is the only case handled here; any other value of the event is ignored.
        when(event) {
            RefinementToggleVolumeActivity.RefinementToggleVolume.TOGGLE -> {
                mediaManager.processingController.toggleProcessing()
            }
        }
    }

    /** Legacy first call screen */
    private fun showFirstCallScreen() {
        // The counter is passed to the first-call screen. COMPLETION ends the whole refinement by
        // saving the parameters, and any other value starts another iteration.
        FirstCallActivity.startActivity(resultManager.refinementCounter, object {
            @Subscribe
            fun onEvent(event: LegacyFirstCall) {
                BusProvider.getBus().unregister(this)

                if (event == LegacyFirstCall.COMPLETION) {
                    finishRefinement()
                } else startRefinementIteration()
            }
        })
    }
}
