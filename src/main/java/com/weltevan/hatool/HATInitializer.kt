/*
 * Singleton that serves the initializer entry points for the hearing assessment, its demo,
 * advanced refinement, the hearing score and two streaming download flows. Opening an assessment
 * stores the return Uri, passes the context to the shared director and silences reachability
 * notifications. quitHearingAssessment later deep-links back to that Uri, or to the root URL if
 * none was stored. The refinement helper lives in a property from start until its completion
 * callback cleans it up. The hearing score path chains the score screen into the audiogram results
 * and reports success only when both succeed.
 */
package com.weltevan.hatool

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.bl.assessment.HearingAssessmentMode
import com.weltevan.hatool.bl.assessment.audiogram.AudiogramHelper
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper
import com.weltevan.hatool.bl.assessment.score.HearingScoreHelper
import com.weltevan.hatool.bl.assessment.streaming.StreamingDownloadFlowHelper
import com.weltevan.hatool.common.ErrorClosure
import com.weltevan.hatool.ui.RestartAssessmentActivity
import com.weltevan.hatool.ui.characters.CharacterActivity
import com.weltevan.mic.ui.presentation.TransitionsMediator
import com.weltevan.toolbox.AbstractHATInitializer
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.embedded_apps_navigation.RootUrlBuilder
import com.weltevan.toolbox.event.AssessmentEvent
import com.weltevan.toolbox.notification.ReachabilityNotificationManager
import com.weltevan.toolbox.util.BusProvider

object HATInitializer : AbstractHATInitializer() {
    // This is stored while the hearing assessment is running to perform a deep link upon completion
    private var returnUri: Uri? = null
    /**
     * The same director instance serves every call; its context is replaced each time an
     * assessment is opened.
     */
    private val hearingAssessmentDirector = HearingAssessmentDirector.sharedInstance
    /**
     * Non-null only between openAdvancedRefinement and its completion callback.
     */
    var advancedRefinementHelper: AdvancedRefinementHelper? = null
        private set

    /**
     * The return Uri and context are updated even when an assessment is already running.
     */
    override fun openHearingAssessment(context: Context, returnUri: Uri?) {
        this.returnUri = returnUri
        hearingAssessmentDirector.context = context
        TransitionsMediator.isShowingHAT = true
        ReachabilityNotificationManager.shared.displayingOption = ReachabilityNotificationManager.DisplayingOption.None

        if(hearingAssessmentDirector.hearingAssessmentHasStarted()) {
            // A running assessment leads to the restart screen instead of a new start; this cast
            // requires the context to be an Activity.
            RestartAssessmentActivity.startActivity(context as Activity)
        } else {
            // REGULAR when the user is ready for calls, ONBOARDING otherwise.
            val mode = if(UserService.isReadyForCalls)
                    HearingAssessmentMode.REGULAR
                else
                    HearingAssessmentMode.ONBOARDING

            // The restart event is posted before the director starts the new assessment.
            BusProvider.bus.post(AssessmentEvent.AssessmentRestarted)
            hearingAssessmentDirector.startHearingAssessment(mode)
        }
    }

    override fun openHearingAssessmentDemo(context: Context) {
        // The context must be a BaseActivity, or the cast throws a ClassCastException.
        CharacterActivity.startActivity(
            activity = context as BaseActivity,
            ear = Ear.LEFT,
            hearingTest = HearingTest.HEARING_TEST_MINIMUM_THRESHOLD,
            showInstructionsForFirstTone = true,
            showDemo = true,
            openedFromTutorials = true
        )
    }

    override fun openAdvancedRefinement(context: Context, completion: () -> Unit) {
        ReachabilityNotificationManager.shared.displayingOption = ReachabilityNotificationManager.DisplayingOption.None

        // Each call builds a new MIC-style helper and stores it so the callback can reach it for
        // cleanup.
        val refinementHelper = AdvancedRefinementHelper(AdvancedRefinementHelper.AdvancedRefinementStyle.MIC)
        advancedRefinementHelper = refinementHelper
        refinementHelper.saveRefinedParameters = true
        refinementHelper.performAdvancedRefinement(object : ErrorClosure {
            // The error is not inspected: cleanup, clearing the property and the caller's
            // completion run on success and failure alike.
            override fun completion(error: AdvancedRefinementHelper.AdvancedRefinementError?) {
                advancedRefinementHelper?.cleanup()
                advancedRefinementHelper = null
                completion()
            }
        })
    }

    override fun openHearingScore(context: Context, hearingProfileId: String, completion: (success: Boolean) -> Unit) {
        // The context must be an Activity; the controller returned here is reused for the
        // audiogram screen.
        HearingScoreHelper.showHearingScore(activity = context as Activity, profileID = hearingProfileId, completion = { exception, controller ->
            if (exception != null || controller == null) {
                // A missing controller counts as failure even when no exception is reported.
                completion(false)
                return@showHearingScore
            }
            AudiogramHelper.showAudiogramResults(controller, hearingProfileId = hearingProfileId) { audiogramErr ->
                if (audiogramErr != null) {
                    // On this path the controller is not finished before reporting false.
                    completion(false)
                    return@showAudiogramResults
                }
                // The controller is closed before success is reported.
                controller.finish()
                completion(true)
            }
        })
    }

    fun pauseHearingAssessment() {
        hearingAssessmentDirector.pauseHearingAssessment()
    }

    override fun quitHearingAssessment() {
        // With no stored Uri, it falls back to the app's root deep link built with the custom URL
        // scheme.
        val uri = returnUri ?: RootUrlBuilder.create(RootUrlBuilder.Path.Root, customUrlScheme = true).uri
        ToolApplication.app.openDeeplink(uri)
    }

    override fun performDownloadShowEmailFlow(email: String, completionHandler: () -> Unit, skipHandler: () -> Unit) {
        // The local var is captured by both callbacks, and whichever callback fires clears it
        // before forwarding to the caller.
        var streamingHelper: StreamingDownloadFlowHelper? = StreamingDownloadFlowHelper(email, StreamingDownloadFlowHelper.Style.Onboarding)
        streamingHelper?.showEmailFlow(completionHandler = {
            streamingHelper = null
            completionHandler()
        }, skipHandler = {
            streamingHelper = null
            skipHandler()
        })
    }

    override fun performDownloadNoMacFlow(email: String, completionHandler: () -> Unit, skipHandler: () -> Unit) {
        // Same pattern as the email flow, but it runs the no-Mac variant of the download flow.
        var streamingHelper: StreamingDownloadFlowHelper? = StreamingDownloadFlowHelper(email, StreamingDownloadFlowHelper.Style.Onboarding)
        streamingHelper?.showNoMacFlow(completionHandler = {
            streamingHelper = null
            completionHandler()
        }, skipHandler = {
            streamingHelper = null
            skipHandler()
        })
    }
}
