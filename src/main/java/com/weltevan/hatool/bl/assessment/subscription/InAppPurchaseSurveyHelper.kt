/*
 * Opens the in-app purchase survey screen and picks a display price from a fixed list of five,
 * chosen by the signed-in user id, so the same id always gets the same price.
 */
package com.weltevan.hatool.bl.assessment.subscription

import com.weltevan.hatool.ui.refinement.survey.InAppPurchaseSurveyActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.util.Logger

class InAppPurchaseSurveyHelper {
    private fun displaySurvey(activity: BaseActivity) {
        InAppPurchaseSurveyActivity.startActivity(activity)
    }

    companion object {
        const val TAG = "InAppPurchaseSurveyHelper"

        /**
         * Creates a throwaway instance to reach the private displaySurvey.
         */
        fun displaySurvey(activity: BaseActivity) {
            val helper = InAppPurchaseSurveyHelper()
            helper.displaySurvey(activity)
        }

        // Picks a price derived from the first segment of the user id, falling back to the first entry
        fun pseudoRandoPrice(): String {
            val data = arrayOf("4.99", "5.99", "6.99", "7.99", "8.99")

            val id = UserService.authorizedUserID
            return if (id != null) {
                val idValue = id.split("-").first()

                var selector = 0
                try {
                    // The first dash-separated segment is read as hex, so an id starting "1a-"
                    // gives 26 % 5 = 1, which is "5.99". A segment that is not hex, or is too
                    // large for an Int, leaves selector at 0.
                    selector = Integer.parseInt(idValue, 16) % data.size
                } catch (e: Exception) {
                    Logger.d(TAG, "get Random Price", e)
                }

                data[selector]
            } else {
                data[0]
            }
        }
    }
}
