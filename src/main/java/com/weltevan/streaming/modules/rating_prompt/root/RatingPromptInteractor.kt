/*
 * Decides when to show an in-app rating prompt and handles what follows the user's answer. While
 * the interactor is active it subscribes to a stream of user actions. Creating a profile shows the
 * prompt at once, and favoriting a source schedules a delayed attempt that unfavoriting cancels.
 * Finishing a playback longer than the configured duration also shows it. `showRatingPrompt`
 * checks the configuration provider before every show and records when the prompt was shown.
 * Listeners injected into the child RIBs track the answer, send it to the feedback service, and
 * open the app-rating dialog for a good rating or start the report-problem workflow for any other,
 * which then opens feedback through `openFeedback`.
 */
package com.weltevan.streaming.modules.rating_prompt.root

import android.os.Handler
import com.weltevan.streaming.activities.MobileStreamingActivity
import com.weltevan.streaming.bl.feedback.Feedback
import com.weltevan.streaming.bl.feedback.FeedbackService
import com.weltevan.streaming.bl.feedback.Rating
import com.weltevan.streaming.modules.feedback.FeedbackInteractor
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptAction
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptActionsStream
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptConfigurationProvider
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptTracking
import com.weltevan.streaming.modules.rating_prompt.popup.RatingPromptPopupInteractor
import com.weltevan.streaming.workflows.ReportProblemWorkflow
import com.weltevan.streaming.workflows.actionable_items.FeedbackActionableItem
import com.weltevan.streaming.workflows.actionable_items.RatingPromptActionableItem
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.RateThisApp
import com.uber.rib.core.Bundle
import com.uber.rib.core.EmptyPresenter
import com.uber.rib.core.Interactor
import com.uber.rib.workflow.core.Step
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.util.Date
import java.util.TimerTask
import javax.inject.Inject

class RatingPromptInteractor : Interactor<EmptyPresenter, RatingPromptRouter>(), RatingPromptActionableItem {

    @Inject
    lateinit var configurationProvider: RatingPromptConfigurationProvider
    @Inject
    lateinit var feedbackService: FeedbackService
    @Inject
    lateinit var trackingInterface: TrackingInterface
    @Inject
    lateinit var actionsStream: RatingPromptActionsStream
    @Inject
    lateinit var appRatingDialogPresenter: AppRatingDialogPresenter

    /**
     * Holds the action-stream subscription and any report-problem workflow subscriptions.
     * `clear()` disposes them but leaves the container usable for the next activation.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * A no-argument `Handler` binds to the looper of the thread that creates the interactor.
     * Favorite tasks are posted here as plain `Runnable`s, because a `TimerTask` is a `Runnable`,
     * so they run on that thread.
     */
    private val handler = Handler()


    /**
     * Maps a source id to its pending delayed task. Favoriting the same id again overwrites the
     * entry, so only the latest task can be cancelled through the map.
     */
    internal val promptTimerTasksMap = HashMap<String, TimerTask>()
    /**
     * Maps a source id to the playback start time in epoch milliseconds. Each entry is removed
     * when that playback finishes.
     */
    private val playbackTimestampsMap = HashMap<String, Long>()

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active")
        super.didBecomeActive(savedInstanceState)

        compositeDisposable.add(actionsStream.actionsStream().subscribe { action ->
            Logger.i(TAG, "Handling action...")
            when (action) {
                is RatingPromptAction.CreatedProfile -> {
                    Logger.i(TAG, "Handling action... Created profile, showing prompt")
                    if (showRatingPrompt()) {
                        trackingInterface.showedOnCreatedProfile()
                    }
                }
                is RatingPromptAction.FavoritedSource -> {
                    Logger.i(TAG, "Handling action... Favorited source with id: ${action.sourceId}")
                    // Once it runs, the task removes its own map entry whether or not the prompt
                    // was allowed, so a later unfavorite finds nothing to cancel.
                    val timer = object : TimerTask() {
                        override fun run() {
                            Logger.i(TAG, "Timer fired for favorited source with id: ${action.sourceId}, showing rating prompt")
                            if (showRatingPrompt()) {
                                trackingInterface.showedOnFavoritedSource()
                            }
                            promptTimerTasksMap.remove(action.sourceId)
                        }
                    }

                    promptTimerTasksMap[action.sourceId] = timer
                    // For example, with `favoriteDelayMs` at 5000 the prompt is attempted 5 s
                    // after favoriting unless the source is unfavorited first.
                    handler.postDelayed(timer, configurationProvider.favoriteDelayMs)
                }
                is RatingPromptAction.UnfavoritedSource -> {
                    Logger.i(TAG, "Handling action... Unfavorited source with id: ${action.sourceId}")
                    // Does nothing if no task is pending, for example after the task has already
                    // fired.
                    promptTimerTasksMap[action.sourceId]?.let { timer ->
                        handler.removeCallbacks(timer)
                        promptTimerTasksMap.remove(action.sourceId)
                    }
                }
                is RatingPromptAction.StartedPlayback -> {
                    Logger.i(TAG, "Handling action... Started playback of source: ${action.sourceId}")
                    playbackTimestampsMap[action.sourceId] = Date().time
                }
                is RatingPromptAction.FinishedPlayback -> {
                    Logger.i(TAG, "Handling action... Finished playback of source: ${action.sourceId}")
                    // Elapsed time since the recorded start. With no start entry the duration
                    // falls back to 0, which never passes the check below. Example: a start at
                    // 1000 and a finish at 61000 give 60000; with `listeningDurationMs` at 30000
                    // the prompt is attempted. The comparison is strict, so a duration equal to
                    // the threshold is not enough.
                    val duration = playbackTimestampsMap[action.sourceId]?.let {
                        Date().time - it
                    } ?: 0L
                    playbackTimestampsMap.remove(action.sourceId)
                    if (duration > configurationProvider.listeningDurationMs) {
                        Logger.i(TAG, "Handling action... Finished playback of source: ${action.sourceId} with duration: ${duration} ms, cooldown: ${configurationProvider.listeningDurationMs} ms, showing prompt")
                        if (showRatingPrompt()) {
                            trackingInterface.showedOnPlaybackFinished()
                        }
                    } else {
                        Logger.i(TAG, "Handling action... Finished playback of source: ${action.sourceId} with duration: ${duration} ms, cooldown: ${configurationProvider.listeningDurationMs} ms, not showing prompt")
                    }
                }
            }
            Logger.i(TAG, "Handling action... Done")
        })
    }

    override fun willResignActive() {
        Logger.i(TAG, "Handling will resign active")
        super.willResignActive()

        // Drops every pending favorite task and the map that tracks them. Playback start times are
        // kept across deactivation.
        compositeDisposable.clear()
        handler.removeCallbacksAndMessages(null)
        promptTimerTasksMap.clear()

        router.hideRatingPrompt()
    }

    /**
     * Returns true only when the prompt was actually shown, and callers send tracking events only
     * in that case. The show time is stored in the same provider that decides `shouldShowPrompt`.
     */
    internal fun showRatingPrompt(): Boolean {
        Logger.i(TAG, "Showing prompt...")
        if (!configurationProvider.shouldShowPrompt) {
            Logger.i(TAG, "Showing prompt... Skipped: Shouldn't show prompt at this moment")
            return false
        }

        configurationProvider.lastSeenTimestampMs = Date().time

        router.showRatingPrompt()

        Logger.i(TAG, "Showing prompt... Done")
        return true
    }

    private fun reportProblem() {
        Logger.i(TAG, "Reporting problem after the feedback...")
        val workflow = ReportProblemWorkflow()
        // Passes this interactor as the workflow's root actionable item. The subscription goes
        // into the composite, so deactivation disposes any workflow still running.
        compositeDisposable.add(workflow.createSingle(this).doOnSuccess { _ ->
            Logger.i("MobileStreamingActivity", "Reporting problem after the feedback... Workflow completed")
        }.subscribe())
    }

    override fun openFeedback(): Step<Step.NoValue, FeedbackActionableItem> {
        return Step.from(Single.defer {
            // Deferred so that the feedback is only shown once the step is subscribed to.
            Logger.i("FeedbackInteractor", "Performing open feedback step of RatingPromptActionableItem")
            // The feedback child's handle is wrapped as the step's actionable item, so the
            // workflow can continue from the feedback screen.
            val actionableItem = Step.Data.toActionableItem(router.showFeedback())

            Single.just(actionableItem)
        })
    }

    interface TrackingInterface {
        fun showedOnCreatedProfile()
        fun showedOnFavoritedSource()
        fun showedOnPlaybackFinished()
        fun skippedRating()
        fun selectedRating(rating: Rating)
    }

    class TrackingInterfaceImpl : TrackingInterface {
        override fun showedOnCreatedProfile() {
            RatingPromptTracking.Showed(RatingPromptTracking.Reason.SAVED_PROFILE).track()
        }

        override fun showedOnFavoritedSource() {
            RatingPromptTracking.Showed(RatingPromptTracking.Reason.FAVORITING).track()
        }

        override fun showedOnPlaybackFinished() {
            RatingPromptTracking.Showed(RatingPromptTracking.Reason.PLAYBACK).track()
        }

        override fun skippedRating() {
            RatingPromptTracking.Skipped.track()
        }

        override fun selectedRating(rating: Rating) {
            RatingPromptTracking.Selected(rating).track()
        }
    }

    interface AppRatingDialogPresenter {
        fun showAppRatingDialog()
    }

    class AppRatingDialogPresenterImpl : AppRatingDialogPresenter {
        override fun showAppRatingDialog() {
            // Uses the activity reference held in `MobileStreamingActivity`'s companion to host
            // the dialog.
            RateThisApp.showRateDialog(MobileStreamingActivity.Companion.activity)
        }
    }

    inner class RatingPromptPopupListener : RatingPromptPopupInteractor.Listener {
        override fun skippedRating() {
            Logger.i(TAG, "Handling skipped rating")
            trackingInterface.skippedRating()

            router.hideRatingPrompt()
        }

        /**
         * Tracks the rating, sends it to the feedback service and hides the popup before starting
         * any follow-up, so the dialog or the workflow does not appear on top of the prompt.
         */
        override fun selectedRating(rating: Rating) {
            Logger.i(TAG, "Handling selected rating: $rating")
            trackingInterface.selectedRating(rating)

            feedbackService.sendFeedback(Feedback.Rate(rating))

            router.hideRatingPrompt()

            // A good rating leads to the app-rating dialog, while a neutral or bad rating starts
            // the report-problem workflow.
            when (rating) {
                is Rating.Good -> {
                    appRatingDialogPresenter.showAppRatingDialog()
                }
                is Rating.Neutral, is Rating.Bad -> reportProblem()
            }
        }
    }

    inner class FeedbackListener : FeedbackInteractor.Listener {
        /**
         * Called by the feedback child when the user closes it; the feedback RIB is detached
         * through this interactor's router.
         */
        override fun closeFeedback() {
            Logger.i(TAG, "Hiding feedback")

            router.hideFeedback()
        }
    }

    companion object {
        const val TAG = "RatingPromptInteractor"
    }
}
