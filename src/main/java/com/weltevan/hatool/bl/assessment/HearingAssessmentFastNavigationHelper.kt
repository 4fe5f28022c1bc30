/*
 * Provides a hidden shortcut through the hearing assessment. A two-finger double tap fills the
 * HearingAssessmentResultManager with fixed results for the director's current step. After
 * filling, it invokes navigationCallback so the flow can advance, then re-reads the director's
 * step only to log where it landed. Touch events must be passed in through
 * fastNavigationOnTouchEvent for the tap to be detected. After cleanup, the detector is gone, so
 * taps do nothing and that method returns null.
 */
package com.weltevan.hatool.bl.assessment

import android.view.MotionEvent

import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.hatool.bl.assessment.measurements.HearingTestFrequency
import com.weltevan.hatool.bl.assessment.refinement.HayesRefinementStep
import com.weltevan.hatool.bl.assessment.refinement.StandaloneRefinementStep
import com.weltevan.toolbox.hpsclient.Constants
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.model.Audiogram
import com.weltevan.toolbox.model.HearingProfileHearingScore
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.SimpleTwoFingerDoubleTapDetector
import kotlin.math.min

class HearingAssessmentFastNavigationHelper(
    private val hearingAssessmentDirector: HearingAssessmentDirector,
    private val resultManager: HearingAssessmentResultManager
) {

    /**
     * Invoked after every performStep that found a current step, even when filling the results
     * threw an exception.
     */
    var navigationCallback: (() -> (Unit))? = null
    /**
     * Each detected two-finger double tap runs one performStep, so one tap advances the flow by at
     * most one stage.
     */
    private var multiTouchListener: SimpleTwoFingerDoubleTapDetector? = object: SimpleTwoFingerDoubleTapDetector() {
        override fun onTwoFingerDoubleTap() {
            performStep()
        }
    }

    companion object {
        const val TAG = "HearingAssessmentFastNavigationHelper"
    }

    fun cleanup() {
        Logger.i(TAG, "Cleanup")
        multiTouchListener = null
    }

    /**
     * Returns null once cleanup has cleared the detector. Otherwise it returns whatever the
     * detector reports for the event.
     */
    fun fastNavigationOnTouchEvent(event: MotionEvent?): Boolean? {
        return multiTouchListener?.onTouchEvent(event)
    }

    // Fills in test results for the current step so the flow can move on
    fun performStep() {
        Logger.i(TAG, "Performing fast navigation step...")
        val currentStep = hearingAssessmentDirector.step

        // A missing step returns before navigationCallback, so no navigation is attempted.
        if (currentStep == null) {
            Logger.i(TAG, "Performing fast navigation step... Skipped: Current step is empty")
            return
        }

        Logger.i(TAG, "Performing fast navigation step... Current step: $currentStep")

        // Any exception while writing results is only logged, and the navigation below still runs.
        try {
            when (currentStep) {
                // Both ears get the ProfoundOrDeaf level.
                HearingAssessmentStep.COMFORTABLE_LISTENING_LEVEL -> {
                    resultManager.setHearingLossLevel(
                        level = HearingLossLevel.ProfoundOrDeaf,
                        ear = Ear.LEFT
                    )
                    resultManager.setHearingLossLevel(
                        level = HearingLossLevel.ProfoundOrDeaf,
                        ear = Ear.RIGHT
                    )
                }
                // The MEASUREMENTS step takes three taps, chosen by the collected flags. If the
                // minimum thresholds are not yet collected on both ears, 0f is filled for every
                // frequency. Once they are collected but the discomfort levels are not, 96f is
                // filled for every frequency. Once both are collected, the fixed profile and score
                // are filled.
                HearingAssessmentStep.MEASUREMENTS -> {
                    val leftMinThreshCollected = resultManager.leftMinThreshCollected
                    if (leftMinThreshCollected && resultManager.rightMinThreshCollected) {
                        if (resultManager.leftDiscomfortCollected && resultManager.rightDiscomfortCollected) {
                            resultManager.hearingProfileName = "test"
                            resultManager.hearingProfileId = "test"
                            // Points the result at the passthrough DSP parameter ID from the
                            // client constants.
                            resultManager.originalDspParametersId = Constants.PassthroughDspParametersID
                            resultManager.audiogram = Audiogram.testDataAudiogram
                            resultManager.hearingScore = HearingProfileHearingScore(
                                potentialImprovementLeft = 46.6,
                                scoreLeft = 67.7,
                                scoreRight = 86.7,
                                potentialImprovementRight = 90.4
                            )
                        } else {
                            resultManager.startMeasurements(
                                test = HearingTest.HEARING_TEST_DISCOMFORT_LEVEL,
                                ear = Ear.LEFT
                            )
                            resultManager.startMeasurements(
                                test = HearingTest.HEARING_TEST_DISCOMFORT_LEVEL,
                                ear = Ear.RIGHT
                            )
                            HearingTestFrequency.values().forEach {
                                resultManager.addMeasurement(
                                    volume = 96f,
                                    frequency = it,
                                    test = HearingTest.HEARING_TEST_DISCOMFORT_LEVEL,
                                    ear = Ear.LEFT
                                )
                                resultManager.addMeasurement(
                                    volume = 96f,
                                    frequency = it,
                                    test = HearingTest.HEARING_TEST_DISCOMFORT_LEVEL,
                                    ear = Ear.RIGHT
                                )
                            }
                        }
                    } else {
                        resultManager.startMeasurements(
                            test = HearingTest.HEARING_TEST_MINIMUM_THRESHOLD,
                            ear = Ear.LEFT
                        )
                        resultManager.startMeasurements(
                            test = HearingTest.HEARING_TEST_MINIMUM_THRESHOLD,
                            ear = Ear.RIGHT
                        )
                        HearingTestFrequency.values().forEach {
                            resultManager.addMeasurement(
                                volume = 0f,
                                frequency = it,
                                test = HearingTest.HEARING_TEST_MINIMUM_THRESHOLD,
                                ear = Ear.LEFT
                            )
                            resultManager.addMeasurement(
                                volume = 0f,
                                frequency = it,
                                test = HearingTest.HEARING_TEST_MINIMUM_THRESHOLD,
                                ear = Ear.RIGHT
                            )
                        }
                    }
                }
                // Setting the flag is the only change made for this step.
                HearingAssessmentStep.AUDIOGRAM -> {
                    resultManager.setFlagValue(HearingAssessmentFlag.AUDIOGRAM_SHOWN, true)
                }
                HearingAssessmentStep.PARTNER_PROGRAM -> {
                    // Writes the partner program opt-in as true on the authorized user's meta
                    // info.
                    UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.PARTNER_PROGRAM_OPT_IN, true)
                }
                HearingAssessmentStep.HEARING_SCORE -> {
                    resultManager.setFlagValue(HearingAssessmentFlag.HEARING_SCORE_SHOWN, true)
                }
                // Each tap raises refinementCounter by one. REGULAR has no upper limit, while the
                // other modes are capped by a step value. For example, when the counter already
                // equals the cap c, min(c, c + 1) keeps it at c.
                HearingAssessmentStep.REFINEMENT -> {
                    when (hearingAssessmentDirector.mode) {
                        HearingAssessmentMode.REGULAR -> {
                            resultManager.refinementCounter += 1
                        }
                        HearingAssessmentMode.ONBOARDING -> {
                            resultManager.refinementCounter = min(HayesRefinementStep.SUPER_CHARGED_TEST_CALL_PURCHASE.value, resultManager.refinementCounter + 1)
                        }
                        HearingAssessmentMode.STANDALONE -> {
                            resultManager.refinementCounter = min(StandaloneRefinementStep.SUPER_CHARGED_TEST_CALL.value, resultManager.refinementCounter + 1)
                        }
                        // With no mode set, the counter is left unchanged.
                        null -> {}
                    }
                }
                else -> {}
            }
        } catch (exception: Exception) {
            Logger.e(TAG, "Performing fast navigation step... Failed: $exception")
        }
        navigationCallback?.invoke()
        // Re-read after the callback so the log shows the step that navigation moved to.
        val updatedCurrentStep = hearingAssessmentDirector.step
        if (updatedCurrentStep == null) {
            Logger.w(TAG, "Performing fast navigation step... New step is undefined")
            return
        }
        Logger.i(TAG, "Performing fast navigation step... New step: $updatedCurrentStep")
        Logger.i(TAG, "Performing fast navigation step... Done")
    }
}
