/*
 * Describes events of the Hayes refinement flow for tracking. Most events map to a fixed name,
 * while ACTION builds its name by joining a ForEvent prefix and an Action suffix, so both are
 * expected together. Only PARAMETERS_SAVED carries a parameter, marking its source, and all values
 * are fixed at construction.
 */
package com.weltevan.toolbox.hpsclient.tracking.refinement

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class HayesRefinementTracking(
    event: Event,
    action: Action? = null,
    forEvent: ForEvent? = null
) : TrackableEvent() {

    override var name: String = when (event) {
        // Example: ADVANCED_REFINEMENT with SUBSCRIPTION_PURCHASED yields
        // RefinementV4AdvancedSubscriptionPurchased. Action and forEvent are not read for any
        // other event.
        Event.ACTION -> "${forEvent?.description}${action?.description}"
        Event.IMPROVE_FURTHER_QUESTION -> "RefinementV4ImproveFurtherQuestion"
        Event.IMPROVE_FURTHER_YES -> "RefinementV4ImproveFurtherYes"
        Event.PURCHASE_ATTEMPT -> "RefinementV4PurchaseAttempt"
        // This name is shared with the legacy and standalone trackers, so the source parameter
        // below identifies this flow.
        Event.PARAMETERS_SAVED -> "DspParametersWereSaved"
    }

    override var parameters: Map<String, Any>? = when (event) {
        Event.PARAMETERS_SAVED -> {
            hashMapOf<String, Any>().apply {
                put("source", "HayesRefinement")
            }
        }
        else -> {
            null
        }
    }

    enum class Event {
        ACTION,
        IMPROVE_FURTHER_QUESTION,
        IMPROVE_FURTHER_YES,
        PURCHASE_ATTEMPT,
        PARAMETERS_SAVED
    }

    enum class Action(val description: String) {
        STARTED("Started"),
        FINISHED("Finished"),
        CANCELED("Cancelled"),
        TEST_CALL_STARTED("TestCallStarted"),
        TEST_CALL_CANCELLED("TestCallCancelled"),
        TEST_CALL_FINISHED("TestCallFinished"),
        IMPROVE_FURTHER_YES("ImproveFurtherYes"),
        IMPROVE_FURTHER_NO("ImproveFurtherNo"),
        SUBSCRIPTION_PURCHASED("SubscriptionPurchased"),
        SUBSCRIPTION_NO_THANKS("SubscriptionNoThanks"),
        SUBSCRIPTION_RESTORED("SubscriptionRestored"),
        TEST_SUBSCRIPTION("TestSubscription")
    }

    enum class ForEvent(val description: String) {
        CALIBRATION("RefinementV4Calibration"),
        ADVANCED_REFINEMENT("RefinementV4Advanced"),
        SUPERCHARGED_CALL("RefinementV4SuperchargedCall")
    }

}
