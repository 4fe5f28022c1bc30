/*
 * Shows the pause menu activity and reports the user's choice through the completion callback.
 * When showConfirmation is set, a skip-test confirmation screen comes before QUIT is reported.
 */
package com.weltevan.hatool.bl.assessment.pause

import android.app.Activity
import android.content.Context
import com.weltevan.hatool.ui.assessment.PauseMenuActivity
import com.weltevan.hatool.ui.assessment.SkipTestConfirmationActivity

class PauseMenuHelper(
    private val context: Context,
    private val showConfirmation: Boolean = true,
    private val showSubscription: Boolean = true,
    private val completion: (Result) -> Unit
) {
    enum class Result {
        RESUME,
        QUIT,
        SAVE_AND_EXIT,
        SUBSCRIBE
    }

    fun showPauseMenu() {
        // The context must be an Activity or the cast throws. The menu receives the inverse of
        // showConfirmation.
        PauseMenuActivity.startActivity(context as Activity, !showConfirmation, showSubscription) { result ->
            if (result == Result.QUIT && showConfirmation) {
                // Completion gets QUIT only from this screen's callback, so the quit is reported
                // after the user confirms.
                SkipTestConfirmationActivity.startActivity(context) {
                    this.completion(Result.QUIT)
                }
            } else {
                this.completion(result)
            }
        }
    }
}
