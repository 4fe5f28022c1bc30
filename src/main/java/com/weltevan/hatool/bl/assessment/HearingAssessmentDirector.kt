package com.weltevan.hatool.bl.assessment

import android.content.Context

import com.weltevan.hatool.HATInitializer
import com.weltevan.hatool.bl.ExternalVolumeManager
import com.weltevan.hatool.bl.assessment.audiogram.AudiogramHelper
import com.weltevan.hatool.bl.assessment.cll.CLLTestHelper
import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.measurements.MeasurementsHelper
import com.weltevan.hatool.bl.assessment.pause.PauseMenuHelper
import com.weltevan.hatool.bl.assessment.refinement.HayesRefinementHelper
import com.weltevan.hatool.bl.assessment.refinement.LegacyRefinementHelper
import com.weltevan.hatool.bl.assessment.refinement.RefinementHelper
import com.weltevan.hatool.bl.assessment.refinement.StandaloneRefinementHelper
import com.weltevan.hatool.bl.assessment.refinement.playback.RefinementLocalMediaManager
import com.weltevan.hatool.bl.assessment.score.HearingScoreHelper
import com.weltevan.hatool.bl.assessment.subscription.SubscriptionHelper
import com.weltevan.hatool.bl.partner.OptInHelper
import com.weltevan.hatool.ui.assessment.SkipTestActivity
import com.weltevan.hatool.ui.assessment.SkipTestConfirmationActivity
import com.weltevan.hatool.ui.hearing_concerns.HearingConcernsActivity
import com.weltevan.hatool.ui.splash.RegistrationPostInstructionsActivity
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.configuration.FeatureFlag
import com.weltevan.toolbox.event.LoginEvent
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import com.weltevan.toolbox.hpsclient.tracking.HearingAssessmentTracking
import com.weltevan.toolbox.partner.PartnerProgramManager
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

class HearingAssessmentDirector {

    companion object {
        private const val TAG = "HearingAssessmentDirector"
        val sharedInstance = HearingAssessmentDirector()
    }

    val resultManager: HearingAssessmentResultManager = HearingAssessmentResultManager()

    var cllTestHelper: CLLTestHelper? = null
        private set

    var measurementsHelper: MeasurementsHelper? = null
        private set

    var pauseMenuHelper: PauseMenuHelper? = null
        private set

    var audiogramHelper: AudiogramHelper? = null
    
    var refinementHelper: RefinementHelper? = null
        private set
    
    private var hearingScoreHelper: HearingScoreHelper? = null
    
    var fastNavigationHelper: HearingAssessmentFastNavigationHelper? = null
        private set

    private var optInHelper: OptInHelper? = null

    private var subscriptionHelper: SubscriptionHelper? = null

    /**
     * Must be set before startHearingAssessment, since step screens and the pause menu are
     * launched with it.
     */
    lateinit var context: Context

    private var state: HearingAssessmentState = HearingAssessmentState.INACTIVE

    val mode: HearingAssessmentMode?
        get() = resultManager.mode

    // Step is calculated each time from active assessment state
    val step: HearingAssessmentStep?
        get() = findNextStep()

    /**
     * A null onboarding flag counts as not pending. Users with a subscription or with onboarding
     * still pending cannot subscribe.
     */
    val canSubscribe: Boolean
        get() {
            return !SubscriptionService.sharedInstance.hasSubscription() &&
                    UserService.autorizedUserMetaInfoFlag(UserService.UserMetaInfoName.SHOULD_FINISH_ONBOARDING) != true
        }

    /**
     * Registration happens once, because the director is shared through sharedInstance and is
     * never unregistered here.
     */
    init {
        Logger.d(TAG, "Initialized")

        // Subscribe for login/logouts
        BusProvider.bus.register(this)
    }

    // Login/logouts have to get overall flow notification
    @Subscribe
    fun onReceiveLoginEvent(event: LoginEvent) {
        // Only logout affects the flow. Other login events are ignored.
        when (event) {
            LoginEvent.UserDidLogoutNotification -> {
                Logger.i(TAG, "Handling logout...")
                stopHearingAssessment(HearingAssessmentStoppageReason.Logout)
                Logger.i(TAG, "Handling logout... Done")
            }
            else -> {}
        }
    }

    // Entry point for Hearing Assessment. Starts Hearing Assessment with mode
    fun startHearingAssessment(mode: HearingAssessmentMode) {
        Logger.i(TAG, "Starting hearing assessment with mode: $mode...")

        // Ensuring Hearing Assessment is active and created
        initializeHearingAssessment(mode)

        // Showing next step
        showNextStep()

        Logger.i(TAG, "Starting hearing assessment with mode: $mode... Done")
    }

    // Prepare all components needed for a hearing assessment session
    private fun initializeHearingAssessment(mode: HearingAssessmentMode) {
        Logger.i(TAG, "Initializing hearing assessment for mode $mode...")

        // Mark Hearing Assessment as active
        state = HearingAssessmentState.ACTIVE
        
        // Initialize fast navigation if needed
        if (FeatureFlag.FAST_GESTURES_NAVIGATION.isEnabled()) {
            Logger.i(TAG, "Initializing hearing assessment for mode $mode... Initializing fast navigation helper")
            fastNavigationHelper = HearingAssessmentFastNavigationHelper(this, resultManager)
            fastNavigationHelper?.navigationCallback = {
                showNextStep()
            }
        }

        // Resuming needs a started assessment whose stored mode matches the requested one. Any
        // other case falls through and a fresh results bundle is created for the requested mode.
        if (hearingAssessmentHasStarted() && mode == resultManager.mode) {
            // If assessment has already started and for this mode, just resume it
            Logger.i(TAG, "Initializing hearing assessment for mode $mode... Resumed")
            trackHearingAssessmentEvent(HearingAssessmentTracking.TrackEvent.Resumed)
        } else {
            // A started assessment in another mode has its results wiped first, so steps fulfilled
            // in that mode do not carry over into this one.
            if (hearingAssessmentHasStarted()) {
                // If assessment has started for different mode, reset data
                Logger.i(TAG, "Initializing hearing assessment for mode $mode... Mode of active assessment doesn't match, reset")
                try {
                    resultManager.reset()
                } catch (e: Exception) {
                }
            }

            Logger.i(TAG, "Initializing hearing assessment for mode $mode... Started")

            // Create results bundle for new assessment
            try {
                // A failed bundle creation is ignored, and start-up still tracks Started and
                // MeasurementsStarted.
                resultManager.createResultsBundle(mode)
            } catch (e: Exception) {
            }

            // Track Hearing Assessment was started
            trackHearingAssessmentEvent(HearingAssessmentTracking.TrackEvent.Started)

            // Track Measurements were started
            trackHearingAssessmentEvent(HearingAssessmentTracking.TrackEvent.MeasurementsStarted)
        }

        Logger.i(TAG, "Initializing hearing assessment for mode $mode... Done")
    }

    // Cleanup
    private fun cleanup() {
        Logger.i(TAG, "Cleaning up...")

        // Cleanup all helpers
        cllTestHelper = null
        measurementsHelper = null
        audiogramHelper = null
        optInHelper = null
        hearingScoreHelper = null
        // The fast navigation helper gets cleanup() before it is dropped. The other helpers are
        // only dereferenced here.
        fastNavigationHelper?.cleanup()
        fastNavigationHelper = null
        subscriptionHelper = null
        refinementHelper = null

        // INACTIVE makes later pause and resume calls no-ops until the next start.
        state = HearingAssessmentState.INACTIVE

        Logger.i(TAG, "Cleaning up... Done")
    }

    /**
     * Restarts current hearing assessment with same mode
     */
    fun restartHearingAssessment() {
        Logger.i(TAG, "Restarting hearing assessment...")
        // The mode is captured before stopping, because the Restarted stop resets resultManager,
        // and mode is derived from it.
        val mode = mode ?: run {
            Logger.e(TAG, "Restarting hearing assessment... Failed: Mode hasn't specified yet")
            return
        }

        // Stopping current assessment
        stopHearingAssessment(HearingAssessmentStoppageReason.Restarted)

        // Starting with the same mode
        startHearingAssessment(mode)

        Logger.i(TAG, "Restarting hearing assessment... Done")
    }

    /**
     * Pauses hearing assessment and shows pause menu
     */
    fun pauseHearingAssessment() {
        Logger.i(TAG, "Pausing hearing assessment...")

        // Pause is only supported if assessment is active
        if (state != HearingAssessmentState.ACTIVE) {
            Logger.i(TAG, "Pausing hearing assessment... Skipped: Is not in active state")
            return
        }

        // Pause current assessment flow
        state = HearingAssessmentState.PAUSED
        
        // Pause measurements tracking
        measurementsHelper?.pause()
        
        // Pause refinement if active
        refinementHelper?.pause()
        
        // QUIT in the pause menu becomes a skip only for onboarding with the skip flag on. A skip
        // clears the onboarding flag, while a plain quit does not.
        val canSkip = (mode == HearingAssessmentMode.ONBOARDING && FeatureFlag.CAN_SKIP_HEARING_ASSESSMENT.isEnabled())

        // Initializing helper and showing
        pauseMenuHelper = PauseMenuHelper(context, showConfirmation = canSkip, completion = { result ->
            // We have to reset pause helper no matter what result
            pauseMenuHelper = null

            when (result) {
                PauseMenuHelper.Result.RESUME -> {
                    // Resume assessment
                    resumeHearingAssessment()
                }
                PauseMenuHelper.Result.SUBSCRIBE -> {
                    // Show subscription flow
                    showSubscriptionFlow()
                }
                PauseMenuHelper.Result.QUIT -> {
                    // Cancel current assessment, or skip if we're in onboarding and can skip
                    if (canSkip) {
                        // We can actually skip current onboarding flow
                        skipHearingAssessment("pause_menu")
                    } else {
                        // Just cancel the measurements
                        quitHearingAssessment()
                    }
                }
                PauseMenuHelper.Result.SAVE_AND_EXIT -> {
                    // Pause assessment, collected data will be saved
                    saveHearingAssessmentAndExit()
                }
                else -> {}
            }
        })
        pauseMenuHelper!!.showPauseMenu()

        Logger.i(TAG, "Pausing hearing assessment... Done")
    }

    /**
     * Resumes hearing assessment after pause
     */
    fun resumeHearingAssessment() {
        Logger.i(TAG, "Resume hearing assessment...")

        // Resume is only supported if assessment is paused
        if (state != HearingAssessmentState.PAUSED) {
            Logger.i(TAG, "Resume hearing assessment... Skipped: Is not in paused state")
            return
        }

        // Resume current assessment flow
        state = HearingAssessmentState.ACTIVE
        
        // Resume measurements tracking
        measurementsHelper?.resume()
        
        // Resume refinement if active
        refinementHelper?.resume()

        Logger.i(TAG, "Resume hearing assessment... Done")
    }

    /**
     * Saves current progress and exits hearing assessment
     */
    fun saveHearingAssessmentAndExit() {
        Logger.i(TAG, "Hearing assessment paused")
        stopHearingAssessment(HearingAssessmentStoppageReason.Paused)
    }

    /**
     * Quits current hearing assessment and resets collected data
     */
    fun quitHearingAssessment() {
        Logger.i(TAG, "Hearing assessment cancelled")
        stopHearingAssessment(HearingAssessmentStoppageReason.Cancelled)
    }

    /**
     * Skips current hearing assessment
     */
    fun skipHearingAssessment(place: String) {
        Logger.i(TAG, "Hearing assessment skipped from place: $place")
        stopHearingAssessment(HearingAssessmentStoppageReason.Skipped(place))
    }

    // Finishes hearing assessment after all steps are done
    private fun finishHearingAssessment() {
        Logger.d(TAG, "Hearing assessment finished")
        stopHearingAssessment(HearingAssessmentStoppageReason.Finished)
    }

    private fun stopHearingAssessment(reason: HearingAssessmentStoppageReason) {
        Logger.i(TAG, "Stopping hearing assessment with reason $reason...")

        // If onboarding is finished or skipped, make sure to write flag showing we're finished
        val isOnboardingAssessment = (mode == HearingAssessmentMode.ONBOARDING)
        // Only Finished and Skipped clear the onboarding flag. Paused, Cancelled, Restarted and
        // Logout leave it set, so onboarding is still pending afterwards.
        val onboardingIsFinished = (reason is HearingAssessmentStoppageReason.Finished || reason is HearingAssessmentStoppageReason.Skipped)
        if (isOnboardingAssessment && onboardingIsFinished) {
            Logger.i(TAG, "Stopping hearing assessment with reason $reason... Markinb onboarding as finished")
            UserService.updateAuthorizedUserMetaInfo(
                UserService.UserMetaInfoName.SHOULD_FINISH_ONBOARDING,
                false
            )
        }

        // Each branch tracks its event before the reset, because trackHearingAssessmentEvent
        // routes by mode, and when mode is null nothing is tracked.
        if (reason is HearingAssessmentStoppageReason.Paused) {
            // Report assessment was paused
            trackHearingAssessmentEvent(HearingAssessmentTracking.TrackEvent.Paused)

            // Don't reset results, just cleanup assessment data for next launch
            cleanup()

            // Finally exit the assessment
            exitHearingAssessment()
        }
        else if (reason is HearingAssessmentStoppageReason.Cancelled) {
            // Cancel current assessment
            trackHearingAssessmentEvent(HearingAssessmentTracking.TrackEvent.Cancelled)

            // Reset results
            try {
                resultManager.reset()
            } catch (e: Exception) {
            }

            // Cleanup internal state
            cleanup()

            // Finally exit the assessment
            exitHearingAssessment()
        }
        else if (reason is HearingAssessmentStoppageReason.Skipped) {
            // Report assessment is skipped
            trackHearingAssessmentEvent(HearingAssessmentTracking.TrackEvent.Skipped(reason.place))

            // Reset results for skipped
            try {
                resultManager.reset()
            } catch (e: Exception) {
            }

            // Cleanup internal state
            cleanup()

            // Finally exit the assessment
            exitHearingAssessment()
        }
        else if (reason is HearingAssessmentStoppageReason.Finished) {
            // Track that assessment is finished
            trackHearingAssessmentEvent(HearingAssessmentTracking.TrackEvent.Finished)

            // Reset results for finished
            try {
                resultManager.reset()
            } catch (e: Exception) {
            }

            // Cleanup internal state
            cleanup()

            // Finally exit the assessment
            exitHearingAssessment()
        }
        else if (reason is HearingAssessmentStoppageReason.Restarted) {
            // Track that assessment was restarted
            trackHearingAssessmentEvent(HearingAssessmentTracking.TrackEvent.Restarted)

            // Reset results for restarted
            try {
                resultManager.reset()
            } catch (e: Exception) {
            }

            // Cleanup internal state
            cleanup()

            // We should not exit the assessment
        }
        else if (reason is HearingAssessmentStoppageReason.Logout) {

            // Reset results for logout
            try {
                resultManager.reset()
            } catch (e: Exception) {
            }

            // Cleanup internal state
            cleanup()
        }

        Logger.i(TAG, "Stopping hearing assessment with reason $reason... Done")
    }

    //region Hearing assessment steps

    private fun exitHearingAssessment() {
        Logger.i(TAG, "Exiting hearing assessment...")

        HATInitializer.quitHearingAssessment()

        Logger.i(TAG, "Exiting hearing assessment... Done")
    }

    /**
     * Shows subscription flow during hearing assessment
     */
    fun showSubscriptionFlow() {
        Logger.i(TAG, "Displaying subscription flow")

        // Track that subscription flow was triggered
        trackHearingAssessmentEvent(HearingAssessmentTracking.TrackEvent.SubscriptionFlowTriggered)

        // Cleanup current helpers since we're going to subscription flow
        cleanup()

        // Initializing subscription helper and showing
        subscriptionHelper = SubscriptionHelper().apply {
            showSuccess = false
            cancelTitle = "Continue Hearing Assessment"
        }
        // Subscribing counts as finishing the assessment. Skipping the offer goes back to the
        // assessment by starting it again with the stored mode.
        subscriptionHelper!!.showSubscriptionFlow(object : SubscriptionHelper.SubscriptionHandler {
            override fun subscriptionHandler() {
                subscriptionHelper?.cleanup()
                subscriptionHelper = null

                // We have to finish assessment this way
                finishHearingAssessment()
            }

            override fun skipHandler() {
                subscriptionHelper?.cleanup()
                subscriptionHelper = null

                // Finally continue assessment from the next unfinished step
                mode?.let { startHearingAssessment(it) }
            }
        })
    }

    //endregion

    //region Internal

    /**
     * Checks if hearing assessment has started
     */
    fun hearingAssessmentHasStarted(): Boolean {
        // No mode means haven't started yet
        mode ?: return false

        // No next step
        val nextStep = findNextStep() ?: return false

        // The assessment counts as started once the first step of the current list is fulfilled,
        // so the next step differs from it. This returns false both before any step is done and
        // after every step is done, because findNextStep() is then null.
        return (calculateSteps().first() != nextStep)
    }

    /**
     * The list is rebuilt on every call from the mode, feature flags and partner program state. If
     * one of these changes mid-assessment, the step order and hearingAssessmentHasStarted() can
     * change with it. No mode gives an empty list.
     */
    private fun calculateSteps(): List<HearingAssessmentStep> {
        val mode = mode ?: return emptyList()
        val steps = mutableListOf<HearingAssessmentStep>()

        when (mode) {
            // Only onboarding starts with hearing concerns and the optional skip question. These
            // come before the CLL test, so they are what "started" is measured against in this
            // mode.
            HearingAssessmentMode.ONBOARDING -> {
                steps.add(HearingAssessmentStep.HEARING_CONCERNS)
                if (FeatureFlag.CAN_SKIP_HEARING_ASSESSMENT.isEnabled()) {
                    steps.add(HearingAssessmentStep.SKIP_TEST)
                }
                steps.add(HearingAssessmentStep.COMFORTABLE_LISTENING_LEVEL)
                steps.add(HearingAssessmentStep.MEASUREMENTS)
                steps.add(HearingAssessmentStep.AUDIOGRAM)
                // The partner program step exists only in onboarding and only when the opt-in is
                // due at the audiogram position.
                if (PartnerProgramManager.shared.shouldShowOptIn(PartnerProgramManager.OptInPosition.AUDIOGRAM)) {
                    steps.add(HearingAssessmentStep.PARTNER_PROGRAM)
                }
                if (FeatureFlag.HEARING_SCORE.isEnabled()) {
                    steps.add(HearingAssessmentStep.HEARING_SCORE)
                }
                steps.add(HearingAssessmentStep.REFINEMENT)
            }
            HearingAssessmentMode.REGULAR -> {
                steps.add(HearingAssessmentStep.COMFORTABLE_LISTENING_LEVEL)
                steps.add(HearingAssessmentStep.MEASUREMENTS)
                steps.add(HearingAssessmentStep.AUDIOGRAM)
                if (FeatureFlag.HEARING_SCORE.isEnabled()) {
                    steps.add(HearingAssessmentStep.HEARING_SCORE)
                }
                steps.add(HearingAssessmentStep.REFINEMENT)
            }
            HearingAssessmentMode.STANDALONE -> {
                steps.add(HearingAssessmentStep.COMFORTABLE_LISTENING_LEVEL)
                steps.add(HearingAssessmentStep.MEASUREMENTS)
                steps.add(HearingAssessmentStep.AUDIOGRAM)
                if (FeatureFlag.HEARING_SCORE.isEnabled()) {
                    steps.add(HearingAssessmentStep.HEARING_SCORE)
                }
                steps.add(HearingAssessmentStep.REFINEMENT)
            }
        }

        return steps
    }

    // Check if step is already fulfilled in current results
    private fun stepIsFulfilled(step: HearingAssessmentStep): Boolean {
        // Fulfillment is read from stored results, not from which screens were visited.
        // PARTNER_PROGRAM is read from user meta info instead, so a reset of resultManager does
        // not affect it.
        return when (step) {
            HearingAssessmentStep.HEARING_CONCERNS -> resultManager.getFlagValue(HearingAssessmentFlag.HEARING_CONCERNS_QUESTION_ANSWERED)
            HearingAssessmentStep.SKIP_TEST -> resultManager.getFlagValue(HearingAssessmentFlag.SKIP_TEST_QUESTION_ANSWERED)
            // The CLL step is done once any level other than Unknown is stored.
            HearingAssessmentStep.COMFORTABLE_LISTENING_LEVEL -> resultManager.hearingLossLevel != HearingLossLevel.Unknown
            // All three must be present. Collected measurements without a hearing profile id or an
            // audiogram count as not done.
            HearingAssessmentStep.MEASUREMENTS -> resultManager.allMeasurementsCollected && resultManager.hearingProfileId != null && resultManager.audiogram != null
            HearingAssessmentStep.AUDIOGRAM -> resultManager.getFlagValue(HearingAssessmentFlag.AUDIOGRAM_SHOWN)
            HearingAssessmentStep.PARTNER_PROGRAM -> UserService.autorizedUserMetaInfoFlag(UserService.UserMetaInfoName.PARTNER_PROGRAM_OPT_IN) == true
            HearingAssessmentStep.HEARING_SCORE -> resultManager.getFlagValue(HearingAssessmentFlag.HEARING_SCORE_SHOWN)
            HearingAssessmentStep.REFINEMENT -> resultManager.getFlagValue(HearingAssessmentFlag.REFINEMENT_IS_FINISHED)
        }
    }

    private fun findNextStep(): HearingAssessmentStep? {
        // Looking for first not fulfilled step
        val nextStep = calculateSteps().firstOrNull {
            !stepIsFulfilled(it)
        }
        return nextStep
    }

    internal fun showNextStep() {
        Logger.i(TAG, "Showing next step...")

        // The next step is recomputed from stored results each time. Each step's completion
        // therefore has to persist its flag or data before calling this, or the same step is shown
        // again. When every step is fulfilled, the assessment finishes.
        val nextStep = findNextStep() ?: run {
            // If there is no next step, all steps are fulfilled
            // We need to finish the assessment
            Logger.i(TAG, "Showing next step... Next step not found, finishing hearing assessment")
            finishHearingAssessment()
            return
        }
        Logger.i(TAG, "Showing next step... Found step: $nextStep")

        startStep(nextStep)

        Logger.i(TAG, "Showing next step... Done")
    }

    private fun startStep(step: HearingAssessmentStep) {
        Logger.i(TAG, "Starting hearing assessment step: $step...")

        when (step) {
            HearingAssessmentStep.COMFORTABLE_LISTENING_LEVEL -> {
                RegistrationPostInstructionsActivity.startActivity(context, completion = {
                    performComfortableLevelTest(completion = {
                        // Test is done, proceed to the next step
                        showNextStep()
                    })
                })
            }
            HearingAssessmentStep.MEASUREMENTS -> {
                performMeasurements { passed ->
                    if (passed) {
                        // Proceed to the next step
                        showNextStep()
                    } else {
                        // Failed measurements quit, which tracks Cancelled and resets all
                        // collected results.
                        quitHearingAssessment()
                    }
                }
            }
            HearingAssessmentStep.AUDIOGRAM -> {
                showAudiogram {
                    // Proceed to the next step
                    showNextStep()
                }
            }
            HearingAssessmentStep.PARTNER_PROGRAM -> {
                showPartnerProgramOptIn {
                    // Proceed to the next step
                    showNextStep()
                }
            }
            HearingAssessmentStep.HEARING_SCORE -> {
                showHearingScore {
                    // Proceed to the next step
                    showNextStep()
                }
            }
            HearingAssessmentStep.REFINEMENT -> {
                performRefinement {
                    // Refinement is finished, proceed to the next step
                    try {
                        // The flag is set before showNextStep(), otherwise REFINEMENT stays the
                        // next step. A failed write is ignored.
                        resultManager.setFlagValue(HearingAssessmentFlag.REFINEMENT_IS_FINISHED, true)
                    } catch (e: Exception) {
                    }
                    showNextStep()
                }
            }
            HearingAssessmentStep.HEARING_CONCERNS -> {
                showHearingConcernsScreen {
                    // Show next step
                    try {
                        resultManager.setFlagValue(HearingAssessmentFlag.HEARING_CONCERNS_QUESTION_ANSWERED, true)
                    } catch (e: Exception) {
                    }
                    showNextStep()
                }

            }
            HearingAssessmentStep.SKIP_TEST -> {
                showSkipTestActivity { canSkip ->
                    // Show next step
                    try {
                        // The answer is recorded even when the user chooses to skip.
                        resultManager.setFlagValue(HearingAssessmentFlag.SKIP_TEST_QUESTION_ANSWERED, true)
                    } catch (e: Exception) {
                    }
                    if (canSkip) {
                        // Skip the assessment
                        skipHearingAssessment("intro")
                    }
                    else {
                        // Move to the next screen
                        showNextStep()
                    }
                }
            }
        }

        Logger.i(TAG, "Starting hearing assessment step: $step... Done")
    }

    // Shows hearing concerns screen
    private fun showHearingConcernsScreen(completion: () -> Unit) {
        Logger.i(TAG, "Showing hearing concerns screen")
        HearingConcernsActivity.startActivity(context, completion)
    }

    // Shows skip test activity
    private fun showSkipTestActivity(completion: (Boolean) -> Unit) {
        Logger.i(TAG, "Showing skip test activity")
        // Skipping needs two screens. completion(true) is sent only after the confirmation
        // activity finishes, and a negative first answer sends completion(false) at once.
        SkipTestActivity.startActivity(context) { result: Boolean ->
            if (result) {
                // Show additional confirmation activity
                SkipTestConfirmationActivity.startActivity(context) {
                    // Let the caller know to skip
                    completion(true)
                }
            }
            else {
                // Let the caller also know that they should not skip
                completion(false)
            }
        }
    }

    // Performs comfortable listening levels test
    private fun performComfortableLevelTest(completion: () -> Unit) {
        Logger.i(TAG, "Starting comfortable listening level test...")

        ExternalVolumeManager.lockVolumeAtLevel(0.5f)

        // Starting test flow
        cllTestHelper = CLLTestHelper()
        cllTestHelper!!.performCllTest { left, right ->
            // Take result and saving
            try {
                resultManager.setHearingLossLevel(left, Ear.LEFT)
                resultManager.setHearingLossLevel(right, Ear.RIGHT)
            } catch (e: Exception) {
            }

            // Cleanup
            cllTestHelper = null

            // Done
            completion()
        }

        Logger.i(TAG, "Starting comfortable listening level test... Done")
    }

    private fun performMeasurements(completion: (Boolean) -> Unit) {
        Logger.i(TAG, "Starting measurements...")

        // The helper reference is cleared before completion runs, so the next step starts without
        // a stale measurements helper.
        measurementsHelper = MeasurementsHelper(resultManager = resultManager) { completed ->
            measurementsHelper = null
            
            if (completed) {
                trackHearingAssessmentEvent(HearingAssessmentTracking.TrackEvent.MeasurementsFinished)
            }

            completion(completed)
        }

        measurementsHelper?.performMeasurements()

        Logger.i(TAG, "Starting measurements... Done")
    }

    private fun showAudiogram(completion: () -> Unit) {
        Logger.i(TAG, "Starting audiogram flow...")

        // Without an audiogram, completion is not called, so the flow does not advance past this
        // step.
        val audiogram = resultManager.audiogram ?: run {
            Logger.e(TAG, "Starting audiogram flow... Failed: Audiogram data is empty")
            return
        }

        // Initializing helper and showing
        audiogramHelper = AudiogramHelper(audiogram)
        audiogramHelper?.showAudiogram {
            audiogramHelper = null

            try {
                resultManager.setFlagValue(HearingAssessmentFlag.AUDIOGRAM_SHOWN, true)
            } catch (e: Exception) {
            }

            completion()
        }

        Logger.i(TAG, "Starting audiogram flow... Done")
    }

    private fun showPartnerProgramOptIn(completion: () -> Unit) {
        Logger.i(TAG, "Showing partner program opt-in...")

        optInHelper = OptInHelper()
        optInHelper?.showOptInScreen {
            optInHelper = null
            completion()
        }

        Logger.i(TAG, "Showing partner program opt-in... Done")
    }

    private fun showHearingScore(completion: () -> Unit) {
        Logger.i(TAG, "Showing Hearing Score...")

        // Get Hearing Score data
        val hearingScore = resultManager.hearingScore
        // A missing or invalid score returns without calling completion, so the flow stays on this
        // step.
        if (hearingScore == null || !hearingScore.isValid()) {
            Logger.e(TAG, "Showing Hearing Score... Failed: Hearing Score data is empty!")
            return
        }

        // Initializing helper and showing
        hearingScoreHelper = HearingScoreHelper(hearingScore)
        hearingScoreHelper?.showHearingScore(openedFromSettings = false, completion = { _ ->
            hearingScoreHelper = null

            try {
                resultManager.setFlagValue(HearingAssessmentFlag.HEARING_SCORE_SHOWN, true)
            } catch (e: Exception) {
            }

            completion()
        })

        Logger.i(TAG, "Showing Hearing Score... Done")
    }

    private fun performRefinement(completion: () -> Unit) {
        Logger.d(TAG, "Performing refinement...")

        // Initializing refinement media manager
        val resultManager = this.resultManager

        // Tuning is stored in resultManager as a dictionary, so a paused refinement can restore it
        // through restoreTuningClosure on the next run.
        val saveTuningClosure: (RealtimeTuningHelper) -> Unit = { tuningHelper ->
            try {
                resultManager.refinementTuningParameters = HearingAssessmentTuningStateManager.generateTuningDictionary(tuningHelper)
            } catch (e: Exception) {
            }
        }

        val restoreTuningClosure: (RealtimeTuningHelper) -> Unit = { tuningHelper ->
            HearingAssessmentTuningStateManager.restoreTuning(tuningHelper = tuningHelper, dictionary = resultManager.refinementTuningParameters)
        }

        val mediaManager = RefinementLocalMediaManager(parametersID = resultManager.originalDspParametersId,
            saveTuningClosure = saveTuningClosure,
            restoreTuningClosure = restoreTuningClosure)

        // The refinement variant follows the mode: REGULAR uses the legacy helper, ONBOARDING the
        // Hayes helper, STANDALONE the standalone helper.
        when (mode) {
            HearingAssessmentMode.REGULAR -> {
                Logger.d(TAG, "Starting legacy refinement...")
                refinementHelper = LegacyRefinementHelper(resultManager = resultManager, mediaManager = mediaManager)
            }
            HearingAssessmentMode.ONBOARDING -> {
                Logger.d(TAG, "Starting onboarding refinement...")
                // The onboarding helper clears the onboarding flag itself through this handler.
                // The flag is then cleared even if the assessment is stopped later with a reason
                // that would not clear it.
                refinementHelper = HayesRefinementHelper(resultManager = resultManager, mediaManager = mediaManager)
                (refinementHelper as HayesRefinementHelper).onboardingFinishedHandler = {
                    // Mark onboarding as finished
                    UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.SHOULD_FINISH_ONBOARDING, false)
                }
            }
            HearingAssessmentMode.STANDALONE -> {
                refinementHelper = StandaloneRefinementHelper(resultManager = resultManager, mediaManager = mediaManager)
            }
            else -> {}
        }

        // The passed value is ignored. The media manager and helper are always released before
        // completion, and then REFINEMENT is flagged as finished.
        refinementHelper?.performRefinement { passed ->
            mediaManager.cleanUp()
            refinementHelper?.cleanup()
            refinementHelper = null

            completion()
        }
    }

    private fun trackHearingAssessmentEvent(event: HearingAssessmentTracking.TrackEvent) {
        when (mode) {
            HearingAssessmentMode.ONBOARDING -> {
                HearingAssessmentTracking.Onboarding(event).track()
            }
            HearingAssessmentMode.REGULAR -> {
                HearingAssessmentTracking.Regular(event).track()
            }
            HearingAssessmentMode.STANDALONE -> {
                HearingAssessmentTracking.Standalone(event).track()
            }
            else -> {}
        }
    }

    //endregion
}
