/*
 * Builds a tracking event for a cancelled-subscription survey. The event type chooses the reported
 * name. The chosen SurveyOption supplies a single "reason" parameter through its toString text.
 */
package com.weltevan.hatool.bl.assessment.subscription

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

import java.util.HashMap

class InAppPurchaseSurveyTracking(val event: Event, private val option: SurveyOption) : TrackableEvent() {

    /**
     * The getter ignores the stored value and derives the name from event on every read.
     */
    override var name: String = ""
        get() = when (event) {
            InAppPurchaseSurveyTracking.Event.SURVEY -> "CancelledSubscriptionSurvey"
            InAppPurchaseSurveyTracking.Event.SURVEY_REGULAR -> "CancelledSubscriptionSurveyRegular"
        }

    /**
     * Each read builds a new map, so the answer always reflects option as it is at that moment.
     */
    override var parameters: Map<String, Any>? = null
        get() = when (event) {
            InAppPurchaseSurveyTracking.Event.SURVEY, InAppPurchaseSurveyTracking.Event.SURVEY_REGULAR -> {
                val map = HashMap<String, Any>()
                map["reason"] = option.toString()
                map
            }
        }

    enum class Event {
        SURVEY, SURVEY_REGULAR
    }

    enum class SurveyOptionEnum {
        TooExpensive,
        ForgotPassword,
        PaymentIssues,
        ConnectionProblems,
        Other
    }

    /**
     * Each constructor sets only the fields its option needs. The others keep their defaults:
     * price null, result false, reason uninitialized.
     */
    class SurveyOption {
        private var surveyOptionEnum: SurveyOptionEnum
        private lateinit var reason: String
        private var price: String? = null
        private var result: Boolean = false

        constructor(surveyOptionEnum: SurveyOptionEnum, reason: String) {
            this.surveyOptionEnum = surveyOptionEnum
            this.reason = reason
        }

        constructor(surveyOptionEnum: SurveyOptionEnum, price: String, result: Boolean) {
            this.surveyOptionEnum = surveyOptionEnum
            this.price = price
            this.result = result
        }

        constructor(surveyOptionEnum: SurveyOptionEnum) {
            this.surveyOptionEnum = surveyOptionEnum
        }

        override fun toString(): String {
            when (surveyOptionEnum) {
                // With price "5.99" and result false this yields "Too expensive: Pay 5.99 -  NO",
                // with two spaces before NO. If it was built without a price, it shows "null".
                SurveyOptionEnum.TooExpensive -> return "Too expensive: Pay $price - " + (if (result) "YES" else " NO")
                SurveyOptionEnum.ForgotPassword -> return "Forgot password"
                SurveyOptionEnum.PaymentIssues -> return "Payment issues"
                SurveyOptionEnum.ConnectionProblems -> return "Connection problems"
                // Other must be built with the reason constructor, otherwise reading the lateinit
                // reason throws.
                SurveyOptionEnum.Other -> return "Other: $reason"
            }
        }
    }
}
