/*
 * Fetches a hearing profile by ID and, if its hearing score is valid, opens the score screen with
 * formatted left, right, overall and potential-improvement percentages. The companion entry point
 * wraps the network call in a wait dialog, then builds a helper around the fetched score. The
 * instance method starts the activity with an anonymous bus subscriber that forwards the resulting
 * activity to the caller only for a Completion event. Each title is recomputed from the score
 * every time it is read.
 */
package com.weltevan.hatool.bl.assessment.score

import android.app.Activity
import com.weltevan.hatool.ui.score.HearingScoreActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.HearingProfileAPI
import com.weltevan.toolbox.model.HearingProfileHearingScore
import com.weltevan.toolbox.util.BusProvider
import com.squareup.otto.Subscribe

class HearingScoreHelper(
    private val hearingScore: HearingProfileHearingScore,
) {

    companion object {

        /**
         * On success the completion gets (null, activity). If the score is missing or invalid, it
         * gets the API error, which may be null, and no activity. The wait dialog is closed before
         * validation, so it ends on both paths.
         */
        fun showHearingScore(
            activity: Activity,
            profileID: String,
            completion: (Exception?, Activity?) -> Unit
        ) {

            // Show wait dialog
            ToolApplication.app.startWait(activity)

            // Get hearing profile
            HearingProfileAPI.getHearingProfile(profileID) { profile, err ->

                // End wait
                ToolApplication.app.endWait()

                // Get hearing score
                val hearingScore = profile?.hearingScore

                // Validate hearing score
                if (hearingScore?.isValid() == true) {
                    val helper = HearingScoreHelper(hearingScore)
                    helper.showHearingScore(true, {
                        completion(null, it)
                    })
                } else completion(err, null)
            }
        }
    }

    class ScoreEvent(val enum: ScoreEventEnum, val activity: Activity? = null)

    enum class ScoreEventEnum { Completion, Skip }

    fun showHearingScore(
        openedFromSettings: Boolean,
        completion: (Activity?) -> Unit
    ) {
        HearingScoreActivity.startActivity(object {
            // Unregistering first means at most one event is handled per screen. A Skip event ends
            // the subscription without calling completion, so the caller is not notified.
            @Subscribe
            fun onEvent(event: ScoreEvent) {

                // Unregister callback
                BusProvider.getBus().unregister(this)

                // Process event
                if (event.enum == ScoreEventEnum.Completion) {
                    completion(event.activity)
                }
            }
        },
            openedFromSettings,
            leftScoreTitle,
            rightScoreTitle,
            overallScoreTitle,
            potentialImprovementTitle)
    }

    /**
     * A missing, zero or negative score shows "--". toInt truncates, so 72.9 becomes "72%".
     */
    private val leftScoreTitle: String
        get() {
            val score = hearingScore.scoreLeft ?: 0.0
            return if (score > 0.0) "${score.toInt()}%" else "--"
        }

    private val rightScoreTitle: String
        get() {
            val score = hearingScore.scoreRight ?: 0.0
            return if (score > 0.0) "${score.toInt()}%" else "--"
        }

    /**
     * Unlike the per-ear titles, this shows "0%" rather than "--" when both ears are missing.
     */
    private val overallScoreTitle: String
        get() = "${overallScore.toInt()}%"

    private val overallImprovementTitle: String
        get() = "${overallImprovement.toInt()}%"

    private val potentialImprovementTitle: String
        get() = "${potentialImprovement.toInt()}%"

    /**
     * The two ears are averaged only when both are nonzero. Otherwise they are summed, which
     * yields the single nonzero side or 0. For example, left 80 and right 60 give 70, while left
     * 80 and right null give 80.
     */
    private val overallScore: Double
        get() {
            var overallScore = hearingScore.scoreLeft
            val rightScore = hearingScore.scoreRight
            if ((overallScore ?: 0.0) != 0.0 && (rightScore ?: 0.0) != 0.0) {
                overallScore = (overallScore ?: 0.0) + (rightScore ?: 0.0)
                overallScore /= 2
            } else {
                overallScore = (overallScore ?: 0.0) + (rightScore ?: 0.0)
            }
            return overallScore
        }

    /**
     * This is the combined potential minus the combined current score, so a potential of 85 and a
     * score of 70 give 15.
     */
    private val overallImprovement: Double
        get() {
            return potentialImprovement - overallScore
        }

    /**
     * The same rule as overallScore is applied to the per-ear potential improvements.
     */
    private val potentialImprovement: Double
        get() {
            var overallScore = hearingScore.potentialImprovementLeft
            val rightScore = hearingScore.potentialImprovementRight
            if ((overallScore ?: 0.0) != 0.0 && (rightScore ?: 0.0) != 0.0) {
                overallScore = (overallScore ?: 0.0) + (rightScore ?: 0.0)
                overallScore /= 2
            } else {
                overallScore = (overallScore ?: 0.0) + (rightScore ?: 0.0)
            }
            return overallScore
        }
}
