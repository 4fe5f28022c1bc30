/*
 * Drives a hearing assessment through its stages in a fixed order: minimum threshold for both
 * ears, then discomfort level for both ears, then naming the profile, then result processing.
 * After that, the constructor's completion callback receives the success flag. All progress flags
 * live in the HearingAssessmentResultManager, so each call to performMeasurements reads them and
 * opens the screen for the first unfinished stage, which lets a session resume where it stopped.
 * Screens report back through the Otto bus via one-shot listener objects that unregister
 * themselves on their first event. Within a single test, a HearingTestHelper created by
 * performTest holds the tone sequence, and the navigation and audio methods forward to it.
 */
package com.weltevan.hatool.bl.assessment.measurements

import android.content.Context
import com.weltevan.hatool.bl.assessment.HearingAssessmentResultManager
import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.hatool.bl.authorization.AuthorizationHelper
import com.weltevan.hatool.ui.ShowDemoActivity
import com.weltevan.hatool.ui.assessment.ChooseEarActivity
import com.weltevan.hatool.ui.assessment.DiscomfortableEarActivity
import com.weltevan.hatool.ui.assessment.EarViewActivity
import com.weltevan.hatool.ui.assessment.NameHearingProfileActivity
import com.weltevan.hatool.ui.assessment.ResultProcessingActivity
import com.weltevan.hatool.ui.assessment.SpeechDiscomfortActivity
import com.weltevan.hatool.ui.assessment.SpeechMinThresholdActivity
import com.weltevan.hatool.ui.characters.CharacterActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.model.FrequencyVolume
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

/**
 * The completion callback is invoked only from onMeasurementsFinished, which runs once result
 * processing reports success or failure.
 */
class MeasurementsHelper(val resultManager: HearingAssessmentResultManager, private val completion: (Boolean) -> Unit) {

    companion object {
        const val TAG = "MeasurementsHelper"
    }


    /**
     * Event types that the listeners built in showPreTestScreen wait for before continuing to the
     * ear chooser.
     */
    enum class SpeechMinThresholdEvent { COMPLETION }
    enum class SpeechDiscomfortEvent { COMPLETION }

    /**
     * Null until performTest runs, and replaced by each later call; every forwarding method below
     * does nothing or returns null while it is null.
     */
    var hearingTestHelper: HearingTestHelper? = null

    /**
     * Each "started" flag is forced to false once its ear is collected, so an ear is never
     * reported as both started and collected.
     */
    val leftMinThreshStarted: Boolean
        get() = !leftMinThreshCollected && resultManager.leftMinThreshStarted

    val leftMinThreshCollected: Boolean
        get() = resultManager.leftMinThreshCollected

    val rightMinThreshStarted: Boolean
        get() = !rightMinThreshCollected && resultManager.rightMinThreshStarted

    val rightMinThreshCollected: Boolean
        get() = resultManager.rightMinThreshCollected

    /**
     * True when at least one ear has progressed but the pair is not complete. For example, if left
     * is collected and right is untouched, this is true, so buildMinThreshQueue resumes instead of
     * starting over.
     */
    val minThreshStarted: Boolean
        get() = !minThreshCollected && (leftMinThreshStarted || leftMinThreshCollected || rightMinThreshStarted || rightMinThreshCollected)

    val minThreshCollected: Boolean
        get() = leftMinThreshCollected && rightMinThreshCollected

    val leftDiscomfortStarted: Boolean
        get() = !leftDiscomfortCollected && resultManager.leftDiscomfortStarted

    val leftDiscomfortCollected: Boolean
        get() = resultManager.leftDiscomfortCollected

    val rightDiscomfortStarted: Boolean
        get() = !rightDiscomfortCollected && resultManager.rightDiscomfortStarted

    val rightDiscomfortCollected: Boolean
        get() = resultManager.rightDiscomfortCollected

    val discomfortStarted: Boolean
        get() = !discomfortCollected && (leftDiscomfortStarted || leftDiscomfortCollected || rightDiscomfortStarted || rightDiscomfortCollected)

    val discomfortCollected: Boolean
        get() = leftDiscomfortCollected && rightDiscomfortCollected

    fun pause() {
        hearingTestHelper?.pauseAudio()
    }

    fun resume() {
        hearingTestHelper?.resumeAudio()
    }

    /**
     * The branches are checked in stage order, so a later stage is reached only after every
     * earlier one is collected, and a profile name is asked for only after both tests are
     * complete.
     */
    fun performMeasurements() {
        Logger.d(TAG, "Performing measurements...")
        //check min thresh progress
        if (!minThreshCollected) {
            Logger.d(TAG, "Performing measurements... Min thresh step")
            buildMinThreshQueue()
        }
        //check discomfort progress
        else if (!discomfortCollected) {
            buildDiscomfortQueue()
        }
        else if (resultManager.hearingProfileName == null) {
            Logger.d(TAG, "Performing measurements... Name profile step")
            // This is a throwaway listener object that NameHearingProfileActivity receives; it
            // exists only to catch the naming event once.
            val busEventListener = object {
                @Suppress("unused")
                @Subscribe
                fun onEvent(event: NameHearingProfileActivity.Companion.NameHearingProfileEvent) {
                    // Unregistering first keeps a repeated naming event from starting result
                    // processing a second time.
                    BusProvider.getBus().unregister(this)

                    // Only HAT builds run authorization before result processing after naming; the
                    // branch at 118 authorizes in every build.
                    if (BuildConfiguration.isHATBuild()) {
                        authorize {
                            ResultProcessingActivity.startActivity(ToolApplication.app.currentActivity) { success ->
                                onMeasurementsFinished(success)
                            }
                        }
                    }
                    else {
                        ResultProcessingActivity.startActivity(ToolApplication.app.currentActivity) { success ->
                            onMeasurementsFinished(success)
                        }
                    }                }
            }
            NameHearingProfileActivity.startActivity(busEventListener = busEventListener)
        }
        else {
            Logger.d(TAG, "Performing measurements... Name profile step skipped")
            authorize {
                ResultProcessingActivity.startActivity(ToolApplication.app.currentActivity) { success ->
                    onMeasurementsFinished(success)
                }
            }        }
    }

    private fun buildMinThreshQueue() {
        if (!minThreshStarted) {
            // If neither ear is severe or profound, the ear chooser opens directly. Otherwise the
            // speech pre-test screen is shown first, and the chooser opens only from its callback.
            // The two booleans tell whether each ear is ProfoundOrDeaf.
            if (!resultManager.leftHearingLossLevel.isSevereOrProfound() && !resultManager.rightHearingLossLevel.isSevereOrProfound()) {
                ChooseEarActivity.performThresholdTest(ToolApplication.app.currentActivity, true, (resultManager.leftHearingLossLevel === HearingLossLevel.ProfoundOrDeaf), (resultManager.rightHearingLossLevel === HearingLossLevel.ProfoundOrDeaf))
            } else {
                showPreTestScreen(HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, onShowed = {
                    Logger.d(TAG, "Performing min thresh test... Showed pre-test info screen.")
                    ChooseEarActivity.performThresholdTest(ToolApplication.app.currentActivity, true, (resultManager.leftHearingLossLevel === HearingLossLevel.ProfoundOrDeaf), (resultManager.rightHearingLossLevel === HearingLossLevel.ProfoundOrDeaf))
                })
            }
        } else {
            // If no ear is in progress, the uncollected one is picked (right when left is done,
            // otherwise left). Otherwise the ear in progress is picked, with left preferred. For
            // example, left collected and right started gives RIGHT.
            val ear = if (!leftMinThreshStarted && !rightMinThreshStarted) {
                if (leftMinThreshCollected) Ear.RIGHT
                else Ear.LEFT
            } else if (leftMinThreshStarted) Ear.LEFT else Ear.RIGHT
            // The profound flag is taken from the chosen ear only, so resuming the right ear
            // ignores the left ear's level.
            val profound = (if (ear === Ear.LEFT) resultManager.leftHearingLossLevel else resultManager.rightHearingLossLevel) === HearingLossLevel.ProfoundOrDeaf
            EarViewActivity.startActivity(ear, ToolApplication.app.currentActivity, EarViewActivity.ProcessType.RESUME_MIN_THRESHOLD, HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, true, profound)
        }
    }

    private fun buildDiscomfortQueue() {
        if (!discomfortStarted) {
            // Same gating as the threshold stage: the chooser opens directly unless an ear is
            // severe or profound, in which case the discomfort pre-test screen comes first.
            if (!resultManager.leftHearingLossLevel.isSevereOrProfound() && !resultManager.rightHearingLossLevel.isSevereOrProfound()) ChooseEarActivity.performDiscomfortableLevelTest(ToolApplication.app.currentActivity) else {
                showPreTestScreen(HearingTest.HEARING_TEST_DISCOMFORT_LEVEL, onShowed = {
                    Logger.d(TAG, "Performing discomfort test... Showed pre-test info screen.")
                    ChooseEarActivity.performDiscomfortableLevelTest(ToolApplication.app.currentActivity)
                })
            }
        } else {
            // Same ear-selection rule as the threshold resume, applied to the discomfort flags.
            val ear = if (!leftDiscomfortStarted && !rightDiscomfortStarted) {
                if (leftDiscomfortCollected) Ear.RIGHT
                else Ear.LEFT
            } else if (leftDiscomfortStarted) Ear.LEFT else Ear.RIGHT
            DiscomfortableEarActivity.startActivity(ear, ToolApplication.app.currentActivity)
        }
    }

    private fun showPreTestScreen(test: HearingTest, onShowed: () -> Unit) {
        // Only the minimum-threshold and discomfort tests have a pre-test screen; any other value
        // launches nothing and onShowed never runs.
        when (test) {
            HearingTest.HEARING_TEST_MINIMUM_THRESHOLD -> {
                val busEventListener = object {
                    @Suppress("unused")
                    @Subscribe
                    fun onEvent(event: SpeechMinThresholdEvent) {
                        // The listener removes itself before continuing, so each pre-test screen
                        // triggers the chooser at most once.
                        BusProvider.getBus().unregister(this)
                        onShowed.invoke()
                    }
                }
                SpeechMinThresholdActivity.startActivity(ToolApplication.app.currentActivity, busEventListener)
            }
            HearingTest.HEARING_TEST_DISCOMFORT_LEVEL -> {
                val busEventListener = object {
                    @Suppress("unused")
                    @Subscribe
                    fun onEvent(event: SpeechDiscomfortEvent) {
                        BusProvider.getBus().unregister(this)
                        onShowed.invoke()
                    }
                }
                SpeechDiscomfortActivity.startActivity(ToolApplication.app.currentActivity, busEventListener)
            }
        }
    }

    /**
     * An Unknown overall hearing-loss level only logs and returns, leaving hearingTestHelper
     * unchanged.
     */
    fun performTest(context: Context, test: HearingTest, ear: Ear, showDemoView: Boolean = false, animateFirstTone: Boolean = true, showInstructions: Boolean = false) {
        if (resultManager.hearingLossLevel == HearingLossLevel.Unknown) {
            Logger.e(TAG, "ERROR: Hearing loss level isn't defined")
        } else {
            // A failure to mark the measurement as started is swallowed, and the test still
            // proceeds.
            try {
                resultManager.startMeasurements(test, ear)
            } catch (e: Exception) {
            }
            hearingTestHelper = HearingTestHelper(ear, test, resultManager.hearingLossLevel, this)
            // Both flags are set on the new helper before startHearingTest is called.
            hearingTestHelper!!.animateFirstToneAppearance = animateFirstTone
            hearingTestHelper!!.showInstructionsForFirstTone = showInstructions
            // A positive result from startHearingTest goes straight to CharacterActivity and skips
            // any demo. Otherwise showDemoView picks between the demo and the character screen.
            // The context must be a BaseActivity wherever CharacterActivity is chosen.
            if (hearingTestHelper!!.startHearingTest() > 0) {
                CharacterActivity.startActivity(context as BaseActivity, ear, test, showInstructions, false, false)
            } else {
                if (showDemoView) {
                    ShowDemoActivity.startActivity(ear, context, test)
                } else {
                    CharacterActivity.startActivity(context as BaseActivity, ear, test, showInstructions, false, false)
                }
            }
        }
    }

    /**
     * Failures from the result manager are logged here, and dropped silently in removeMeasurement
     * and setHearingProfileName.
     */
    fun addMeasurement(volume: Float, frequency: HearingTestFrequency, test: HearingTest, ear: Ear) {
        try {
            resultManager.addMeasurement(volume, frequency, test, ear)
        } catch (e: Exception) {
            Logger.e(TAG, "ERROR: Failed to store measurement: " + e.message)
        }
    }

    /**
     * Any exception from the result manager is discarded without logging.
     */
    fun removeMeasurement(frequency: HearingTestFrequency, test: HearingTest, ear: Ear) {
        try {
            resultManager.removeMeasurement(frequency, test, ear)
        } catch (e: Exception) {
        }
    }

    fun fetchMeasurement(frequency: HearingTestFrequency, test: HearingTest, ear: Ear): FrequencyVolume? {
        // The match compares the stored Double frequency with the Float value converted to Double
        // and returns the first exact match, or null if none matches.
        return resultManager.measurements(test, ear).find { it.freq == frequency.value.toDouble() }
    }

    /**
     * Any exception thrown while storing the name is discarded, so the caller cannot tell whether
     * it was saved.
     */
    fun setHearingProfileName(value: String) {
        try {
            resultManager.hearingProfileName = value
        } catch (e: Exception) {
        }
    }

    /**
     * Returns null when no test has been started through performTest.
     */
    fun getTonesNumber(): Int? {
        return hearingTestHelper?.getTonesNumber()
    }

    fun getCurrentFrequency(): HearingTestFrequency? {
        return hearingTestHelper?.currentFrequency
    }

    /**
     * Returns null while no helper exists; otherwise the index comes from the helper's own
     * frequency list.
     */
    fun getCurrentFrequencyIndex(freq: Float): Int? {
        return hearingTestHelper?.currentFrequencyIndex(freq)
    }

    fun next() {
        hearingTestHelper?.next()
    }

    fun back() {
        hearingTestHelper?.back()
    }

    /**
     * Unlike fetchMeasurement, this returns the whole list held by the result manager for the
     * given test and ear.
     */
    fun getMeasurements(test: HearingTest, ear: Ear): List<FrequencyVolume> {
        return resultManager.measurements(test, ear)
    }

    /**
     * A new AuthorizationHelper is created per call and cleaned up before the continuation runs,
     * so nothing from a previous authorization is reused.
     */
    fun authorize(completion: () -> Unit) {
        val authHelper = AuthorizationHelper()
        authHelper.performAuthorization {
            authHelper.cleanup()
            completion.invoke()
        }
    }

    /**
     * Every path through result processing ends here, and this is the only place the constructor's
     * callback fires.
     */
    fun onMeasurementsFinished(success: Boolean) {
        completion.invoke(success)
    }

}
