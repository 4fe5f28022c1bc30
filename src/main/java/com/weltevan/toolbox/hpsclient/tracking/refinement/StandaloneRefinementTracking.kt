/*
 * Describes events of the standalone refinement flow for tracking, mirroring the Hayes tracker but
 * with StandaloneV2 prefixes and its own source tag. Fixed events map to fixed names, while ACTION
 * joins a ForEvent prefix with an Action suffix. Name and parameters are computed once at
 * construction, and only PARAMETERS_SAVED sends a parameter.
 */
package com.weltevan.toolbox.hpsclient.tracking.refinement

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class StandaloneRefinementTracking(
    event: Event,
    action: Action? = null,
    forEvent: ForEvent? = null
) : TrackableEvent() {

    override var name: String = when (event) {
        // Example: CALIBRATION with TEST_CALL_FINISHED yields
        // StandaloneV2RefinementCalibrationTestCallFinished. Both arguments are read only here.
        Event.ACTION -> "${forEvent?.description}${action?.description}"
        Event.IMPROVE_FURTHER_QUESTION -> "StandaloneV2RefinementImproveFurtherQuestion"
        Event.IMPROVE_FURTHER_YES -> "StandaloneV2RefinementImproveFurtherYes"
        Event.PURCHASE_ATTEMPT -> "StandaloneV2RefinementPurchaseAttempt"
        Event.PARAMETERS_SAVED -> "DspParametersWereSaved"
    }

    override var parameters: Map<String, Any>? = when (event) {
        Event.PARAMETERS_SAVED -> {
            hashMapOf<String, Any>().apply {
                put("source", "StandaloneRefinement")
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
        /**
         * The constant is spelled CANCELED but reports Cancelled, so the reported text must not be
         * derived from the constant name.
         */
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
        CALIBRATION("StandaloneV2RefinementCalibration"),
        ADVANCED_REFINEMENT("StandaloneV2RefinementAdvanced"),
        SUPERCHARGED_CALL("StandaloneV2RefinementSuperchargedCall")
    }

}
